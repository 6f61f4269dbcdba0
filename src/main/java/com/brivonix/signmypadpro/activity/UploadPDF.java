/*
 * Uploads one local file to Dropbox in the background while a horizontal progress dialog shows the
 * percent done. The constructor builds and shows the dialog. doInBackground runs upload, which
 * makes an overwrite request with a listener that feeds reportProgress, and onProgressUpdate turns
 * byte counts into a percentage. onPostExecute closes the dialog, shows the outcome in a toast and
 * calls back into the hosting DropBoxActivity.
 */
package com.brivonix.signmypadpro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxFileSizeException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class UploadPDF extends AsyncTask<Object, Long, Boolean> {
    private Context appContext;
    private final ProgressDialog progressDialog;
    /**
     * Package-private so the dialog's Cancel handler can abort it. It stays null until upload
     * creates the request.
     */
    DropboxAPI.UploadRequest uploadRequest;
    /**
     * Read once in the constructor and used as the divisor for the percent shown.
     */
    private long fileSize = 0;
    /**
     * The activity that started the task. onPostExecute casts it to DropBoxActivity, so any other
     * context type fails there.
     */
    private Context hostContext;
    private DropboxAPI dropboxApi;
    private String remotePath;
    private File localFile;
    private String errorMessage;

    @Override // android.os.AsyncTask
    protected Boolean doInBackground(Object... params) {
        return upload();
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Boolean result) {
        this.progressDialog.dismiss();
        // On failure errorMessage is shown, which stays unset if no request comes back.
        if (result.booleanValue()) {
            showToast("PDF successfully uploaded");
            ((DropBoxActivity) this.hostContext).finishWithSuccess();
        } else {
            showToast(this.errorMessage);
            ((DropBoxActivity) this.hostContext).closeActivity();
        }
    }

    @Override // android.os.AsyncTask
    protected void onProgressUpdate(Long... progress) {
        // Rounds to the nearest percent. With fileSize 2000 and 999 bytes sent, 100*999/2000 is
        // 49.95, plus 0.5 gives 50.45, which is cast to 50.
        int percent = (int) ((100.0d * progress[0].longValue() / this.fileSize) + 0.5d);
        this.progressDialog.setProgress(percent);
    }

    public UploadPDF(Context context, DropboxAPI dropboxApi, String path, File file) {
        this.hostContext = context;
        // Toasts use the application context, kept apart from the activity that the dialog and the
        // result callbacks need.
        this.appContext = context.getApplicationContext();
        this.fileSize = file.length();
        this.dropboxApi = dropboxApi;
        this.remotePath = path;
        this.localFile = file;
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMax(100);
        this.progressDialog.setMessage("Uploading " + file.getName());
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setProgress(0);
        // Cancel aborts the in-flight request through UploadPDF$1 while the dialog stays up until
        // onPostExecute.
        this.progressDialog.setButton("Cancel", new UploadPDF$1(this));
        this.progressDialog.show();
    }

    // Lets the upload progress listener publish progress from outside the task.
    final void reportProgress(Long... progress) {
        publishProgress(progress);
    }

    private Boolean upload() {
        try {
            FileInputStream fis = new FileInputStream(this.localFile);
            // The remote name is remotePath followed directly by the file name, with no separator
            // added.
            String path = this.remotePath + this.localFile.getName();
            // The request overwrites any remote file at that path, and its listener passes byte
            // counts to reportProgress every 500 ms.
            this.uploadRequest = this.dropboxApi.putFileOverwriteRequest(path, fis, this.localFile.length(), new UploadPDF$2(this));
            if (this.uploadRequest != null) {
                // upload blocks this background thread until the transfer ends or throws, so
                // returning true means it finished without an exception.
                this.uploadRequest.upload();
                return true;
            }
            return false;
        } catch (FileNotFoundException e) {
            this.errorMessage = "This file could not be opened";
            return false;
        } catch (DropboxUnlinkedException e) {
            this.errorMessage = "This app wasn't authenticated properly.";
            return false;
        } catch (DropboxFileSizeException e) {
            this.errorMessage = "This file is too big to upload";
            return false;
        } catch (DropboxPartialFileException e) {
            this.errorMessage = "Upload canceled";
            return false;
        } catch (DropboxServerException e) {
            // The message comes from the body's userError, falling back to its error when that is null.
            this.errorMessage = e.body.userError;
            if (this.errorMessage != null) {
                return false;
            }
            this.errorMessage = e.body.error;
            return false;
        } catch (DropboxIOException e) {
            this.errorMessage = "Network error.  Try again.";
            return false;
        } catch (DropboxParseException e) {
            this.errorMessage = "Dropbox error.  Try again.";
            return false;
        } catch (DropboxException e) {
            this.errorMessage = "Unknown error.  Try again.";
            return false;
        }
    }

    private void showToast(String msg) {
        Toast error = Toast.makeText(this.appContext, msg, Toast.LENGTH_LONG);
        error.show();
    }
}
