/*
 * Download button of the address dialog. It applies the same checks as PdfListActivity$16.
 */
package com.brivonix.signmypadpro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class PdfListActivity$17 implements DialogInterface.OnClickListener {

final PdfListActivity activity;
private final EditText text;

PdfListActivity$17(PdfListActivity activity, EditText editText) {
	this.activity = activity;
	text = editText;
}

@Override
public void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
	String url = text.getText().toString().trim();
	if(url == null || url.equals("http://") || url.equals(""))
	{
		final AlertDialog errorDialog = new AlertDialog.Builder(activity).create();
		errorDialog.setIcon(android.R.drawable.ic_dialog_alert);
		errorDialog.setTitle("Error ...");
		errorDialog.setMessage("Enter address of the file.");
		errorDialog.setButton("Ok", new PdfListActivity$20(activity, true));
		errorDialog.show();
	}
	else
	{
		if(!url.endsWith(".pdf"))
		{
			final AlertDialog errorDialog = new AlertDialog.Builder(activity).create();
			errorDialog.setIcon(android.R.drawable.ic_dialog_alert);
			errorDialog.setTitle("Error ...");
			errorDialog.setMessage("Only pdf file is allowed to download.");
			errorDialog.setButton("Ok", new PdfListActivity$20(activity, true));
			errorDialog.show();
		}
		else
		{
			// A valid address goes straight to a new PdfListActivity$FileDownload. The typed text
			// is not kept for a retry.
			new PdfListActivity$FileDownload(activity).execute(url);
		}
	}
}
}
