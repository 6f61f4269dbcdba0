/*
 * Ok button of the information dialog built by PdfListActivity.showMessage. It only dismisses that
 * dialog.
 */
package com.brivonix.signmypadpro.activity;

import android.content.DialogInterface;

class PdfListActivity$19 implements DialogInterface.OnClickListener {
    final PdfListActivity activity;

    PdfListActivity$19(PdfListActivity pdfListActivity) {
        activity = pdfListActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
