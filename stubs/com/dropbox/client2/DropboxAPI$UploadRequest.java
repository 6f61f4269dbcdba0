/*
 * Stand-in for the Dropbox client's upload request (the old client is served by no registry):
 * b() copies the stream into the account folder, reporting the bytes sent; a() aborts it.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxAPI$UploadRequest {
    private final File target;
    private final InputStream stream;
    private final ProgressListener listener;
    private volatile boolean aborted;

    DropboxAPI$UploadRequest(File target, InputStream stream, ProgressListener listener) {
        this.target = target;
        this.stream = stream;
        this.listener = listener;
    }

    /** Uploads; an abort or an I/O failure leaves no file behind. */
    public void b() throws DropboxException {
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
                if (System.currentTimeMillis() - lastReport >= listener.a()) {
                    listener.a(sent);
                    lastReport = System.currentTimeMillis();
                }
            }
            listener.a(sent);
        } catch (IOException e) {
            target.delete();
            throw new DropboxIOException(e);
        } catch (DropboxPartialFileException e) {
            target.delete();
            throw e;
        }
    }

    public void a() {
        aborted = true;
    }
}
