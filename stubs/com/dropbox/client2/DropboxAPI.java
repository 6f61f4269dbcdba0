/*
 * Stand-in for the Dropbox client (the old client is served by no registry, and the Dropbox
 * server can't be had). The account is a folder on this device, Dropbox/ in external storage:
 * an upload lands there under its path.
 */
package com.dropbox.client2;

import android.os.Environment;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxAPI {
    private final AndroidAuthSession session;

    public DropboxAPI(AndroidAuthSession session) {
        this.session = session;
    }

    public AndroidAuthSession getSession() {
        return session;
    }

    /** Prepares an upload of length bytes from stream to path; its upload() sends them. */
    public UploadRequest putFileOverwriteRequest(String path, InputStream stream, long length,
            ProgressListener listener) throws DropboxException {
        if (session.getAccessTokenPair() == null) {
            throw new DropboxUnlinkedException();
        }
        File account = new File(Environment.getExternalStorageDirectory(), "Dropbox");
        return new UploadRequest(new File(account, path), stream, listener);
    }

    /** upload() copies the stream into the account folder, with progress; abort() stops it. */
    public static class UploadRequest {
        private final File target;
        private final InputStream stream;
        private final ProgressListener listener;
        private volatile boolean aborted;

        UploadRequest(File target, InputStream stream, ProgressListener listener) {
            this.target = target;
            this.stream = stream;
            this.listener = listener;
        }

        /** Uploads; an abort or an I/O failure leaves no file behind. */
        public void upload() throws DropboxException {
            long sent = 0;
            long lastReport = System.currentTimeMillis();
            target.getParentFile().mkdirs();
            try (InputStream in = stream; OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (aborted) {
                        throw new DropboxPartialFileException(sent);
                    }
                    out.write(buffer, 0, read);
                    sent += read;
                    if (System.currentTimeMillis() - lastReport >= listener.progressInterval()) {
                        listener.onProgress(sent);
                        lastReport = System.currentTimeMillis();
                    }
                }
                listener.onProgress(sent);
            } catch (IOException e) {
                target.delete();
                throw new DropboxIOException(e);
            } catch (DropboxPartialFileException e) {
                target.delete();
                throw e;
            }
        }

        public void abort() {
            aborted = true;
        }
    }
}
