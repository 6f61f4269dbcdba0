package com.brivonix.signmypadpro.activity;

import android.content.DialogInterface;

import com.dropbox.client2.DropboxAPI;

class UploadPDF$1 implements DialogInterface.OnClickListener {
    final UploadPDF task;

    UploadPDF$1(UploadPDF uploadpdf) {
        this.task = uploadpdf;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        DropboxAPI.UploadRequest uploadRequest;
        try {
            uploadRequest = this.task.uploadRequest;
            uploadRequest.abort();
        } catch (Exception e) {
        }
    }
}
