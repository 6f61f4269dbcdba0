/*
 * Cancel button of the download address dialog. It just dismisses the dialog and starts no
 * download.
 */
package com.brivonix.signmypadpro.activity;

import android.content.DialogInterface;

class PdfListActivity$18 implements DialogInterface.OnClickListener {
    final PdfListActivity activity;

    PdfListActivity$18(PdfListActivity pdfListActivity) {
        activity = pdfListActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
