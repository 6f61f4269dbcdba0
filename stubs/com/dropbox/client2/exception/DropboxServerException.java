/*
 * Stand-in for the Dropbox client's exceptions (the old client is served by no registry): an
 * error answer of the server, with its status code and its body.
 */
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
    public final int error;
    public final Body body;

    public DropboxServerException(int status, Body body) {
        super("Server error " + status);
        this.error = status;
        this.body = body;
    }

    public static class Body {
        public String error;
        /** The error as shown to a user. */
        public String userError;
    }
}
