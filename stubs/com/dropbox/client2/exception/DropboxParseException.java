/*
 * Stand-in for the Dropbox client's exceptions (the old client is served by no registry).
 */
package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {

    public DropboxParseException() {
        super("The answer could not be read.");
    }
}
