/*
 * Handles the keyboard's Done action in the download address field and checks the address before
 * any download starts.
 */
package com.brivonix.signmypadpro.activity;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PdfListActivity$16 implements TextView.OnEditorActionListener {

final PdfListActivity activity;
private final AlertDialog dialog;

PdfListActivity$16(PdfListActivity activity, AlertDialog alertDialog) {
	this.activity = activity;
	dialog = alertDialog;
}

@Override
public boolean onEditorAction(TextView v, int actionId,
		KeyEvent event) {
	boolean handled = false;
	if (actionId == EditorInfo.IME_NULL
			|| actionId == EditorInfo.IME_ACTION_DONE) {
		String url = v.getText().toString().trim();
		if(url == null || url.equals("http://") || url.equals(""))
		{
			final AlertDialog errorDialog = new AlertDialog.Builder(activity).create();
			errorDialog.setIcon(android.R.drawable.ic_dialog_alert);
			errorDialog.setTitle("Error ...");
			errorDialog.setMessage("Enter address of the file.");
			// On error the address dialog stays open, so the error's Ok button is built with retry
			// false and does not open a second address dialog.
			errorDialog.setButton("Ok", new PdfListActivity$20(activity, false));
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
				errorDialog.setButton("Ok", new PdfListActivity$20(activity, false));
				errorDialog.show();
			}	
			else
			{
				// Only a valid address closes the address dialog and starts a
				// PdfListActivity$FileDownload on it.
				dialog.dismiss();
				new PdfListActivity$FileDownload(activity).execute(url);
			}
		}
		// Done and IME_NULL are reported as consumed. Other actions return false and are left to
		// the field's default handling.
		handled = true;
	}
	return handled;
}
}
