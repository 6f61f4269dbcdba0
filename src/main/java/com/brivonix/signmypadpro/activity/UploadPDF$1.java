/*
 * Cancel handler for the upload dialog: it aborts the task's upload request and ignores any
 * exception, including one raised before the request exists.
 */
package com.brivonix.signmypadpro.activity;

import android.content.DialogInterface;

class UploadPDF$1 implements DialogInterface.OnClickListener {
    final UploadPDF task;

    UploadPDF$1(UploadPDF uploadpdf) {
        this.task = uploadpdf;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        try {
            this.task.uploadRequest.abort();
        } catch (Exception e) {
        }
    }
}
