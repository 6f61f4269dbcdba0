/*
 * Save button of the signature pad. It does not save at once: it opens a color list whose entries
 * Black, Blue and Red are positions 0, 1 and 2 in PdfListActivity$12, which does the saving.
 */
package com.brivonix.signmypadpro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

class PdfListActivity$13 implements DialogInterface.OnClickListener {
    final PdfListActivity activity;

    PdfListActivity$13(PdfListActivity pdfListActivity) {
        activity = pdfListActivity;
    }

    @Override
    public void onClick(DialogInterface yesNo, int which) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setIcon(android.R.drawable.ic_dialog_info);
        alert.setTitle("Pick Signature Color");
        alert.setItems(new CharSequence[]{"Black", "Blue", "Red"}, new PdfListActivity$12(activity));
        alert.create().show();
    }
}
