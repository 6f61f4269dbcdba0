/*
 * Stand-in for the Dropbox client's exceptions (the old client is served by no registry): an
 * error answer of the server, with its status code b and its body a.
 */
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
    public final int b;
    public final Body a;

    public DropboxServerException(int status, Body body) {
        super("Server error " + status);
        this.b = status;
        this.a = body;
    }

    public static class Body {
        /** The error. */
        public String a;
        /** The error as shown to a user. */
        public String b;
    }
}
