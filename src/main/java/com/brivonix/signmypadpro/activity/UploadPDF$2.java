package com.brivonix.signmypadpro.activity;

import com.dropbox.client2.ProgressListener;

/**
 * Forwards upload byte counts to the task every 500 ms.
 */
class UploadPDF$2 extends ProgressListener {
    final UploadPDF task;

    UploadPDF$2(UploadPDF uploadpdf) {
        this.task = uploadpdf;
    }

    @Override // com.dropbox.client2.ProgressListener
    public final long progressInterval() {
        return 500L;
    }

    @Override // com.dropbox.client2.ProgressListener
    public final void onProgress(long bytes) {
        // The task turns each byte count into a percent in onProgressUpdate.
        this.task.reportProgress(bytes);
    }
}
