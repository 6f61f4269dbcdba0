/*
 * Ok button of the download error dialogs. With retry false, which $16 passes while its address
 * dialog is still open, it only dismisses. With retry true, which $17 passes after its dialog has
 * closed, it rebuilds the address dialog the same way PdfListActivity$11 does, so the user can
 * enter an address again.
 */
package com.brivonix.signmypadpro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

class PdfListActivity$20 implements DialogInterface.OnClickListener {

final PdfListActivity activity;
private final boolean retry;

PdfListActivity$20(PdfListActivity activity, boolean retry) {
	this.activity = activity;
	this.retry = retry;
}

@Override
public void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
	if(retry)
	{
		final AlertDialog loadDialog = new AlertDialog.Builder(activity).create();
		loadDialog.setIcon(android.R.drawable.ic_dialog_alert);
		loadDialog.setTitle("Downloading ...");
		loadDialog.setMessage("Please enter address of the file to download.");

		final EditText address = new EditText(activity);
		address.setText("http://");
		address.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		loadDialog.setView(address, 0, 10, 0, 10);
		
		address.setOnEditorActionListener(new PdfListActivity$16(activity, loadDialog));
		loadDialog.setButton("Download", new PdfListActivity$17(activity, address));
		loadDialog.setButton2("Cancel", new PdfListActivity$18(activity));
		loadDialog.show();
	}
}
}
