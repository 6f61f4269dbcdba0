/*
 * Stand-in for the Dropbox client's exceptions (the old client is served by no registry).
 */
package com.dropbox.client2.exception;

public class DropboxFileSizeException extends DropboxException {

    public DropboxFileSizeException() {
        super("The file is too big.");
    }
}
