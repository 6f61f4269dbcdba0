/*
 * Stand-in for the Dropbox client's exceptions (the old client is served by no registry): an
 * upload that was aborted.
 */
package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {

    public DropboxPartialFileException(long bytesSent) {
        super("Aborted after " + bytesSent + " bytes.");
    }
}
