/*
 * Stand-in for the Dropbox client (the old client is served by no registry, and the Dropbox
 * server can't be had). The account is a folder on this device, Dropbox/ in external storage:
 * an upload lands there under its path.
 */
package com.dropbox.client2;

import android.os.Environment;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.InputStream;

public class DropboxAPI {
    private final AndroidAuthSession session;

    public DropboxAPI(AndroidAuthSession session) {
        this.session = session;
    }

    public AndroidAuthSession a() {
        return session;
    }

    /** Prepares the upload of length bytes from stream to path; b() on the request sends them. */
    public DropboxAPI$UploadRequest a(String path, InputStream stream, long length, ProgressListener listener)
            throws DropboxException {
        if (session.d() == null) {
            throw new DropboxUnlinkedException();
        }
        File account = new File(Environment.getExternalStorageDirectory(), "Dropbox");
        return new DropboxAPI$UploadRequest(new File(account, path), stream, listener);
    }
}
