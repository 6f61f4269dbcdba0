/*
 * Stand-in for the Dropbox client's exceptions (the old client is served by no registry).
 */
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {

    public DropboxUnlinkedException() {
        super("This app is not linked to an account.");
    }
}
