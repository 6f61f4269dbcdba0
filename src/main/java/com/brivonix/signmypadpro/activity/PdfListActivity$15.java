/*
 * Cancel button of the signature pad. It drops the held signature, so nothing drawn in this dialog
 * stays in the activity.
 */
package com.brivonix.signmypadpro.activity;

import android.content.DialogInterface;

class PdfListActivity$15 implements DialogInterface.OnClickListener {
    final PdfListActivity activity;

    PdfListActivity$15(PdfListActivity pdfListActivity) {
        activity = pdfListActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.signature = null;
    }
}
