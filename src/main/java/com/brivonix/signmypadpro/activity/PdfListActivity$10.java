/*
 * No button of the delete confirmation. It only dismisses the dialog, so the file is left
 * untouched.
 */
package com.brivonix.signmypadpro.activity;

import android.content.DialogInterface;

class PdfListActivity$10 implements DialogInterface.OnClickListener {
    final PdfListActivity activity;

    PdfListActivity$10(PdfListActivity pdfListActivity) {
        activity = pdfListActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
