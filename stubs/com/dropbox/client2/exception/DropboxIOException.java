/*
 * Stand-in for the Dropbox client's exceptions (the old client is served by no registry).
 */
package com.dropbox.client2.exception;

import java.io.IOException;

public class DropboxIOException extends DropboxException {

    public DropboxIOException(IOException cause) {
        super(cause);
    }
}
