/*
 * Cancel button of the rename dialog. It only dismisses the dialog, leaving the file name and the
 * list as they were.
 */
package com.brivonix.signmypadpro.activity;

import android.content.DialogInterface;

class PdfListActivity$8 implements DialogInterface.OnClickListener {
    final PdfListActivity activity;

    PdfListActivity$8(PdfListActivity pdfListActivity) {
        activity = pdfListActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
