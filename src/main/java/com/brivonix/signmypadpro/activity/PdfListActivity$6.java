/*
 * Handles the keyboard's Done action in the rename field and renames the file given at
 * construction.
 */
package com.brivonix.signmypadpro.activity;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

class PdfListActivity$6 implements TextView.OnEditorActionListener {

final PdfListActivity activity;
private final AlertDialog dialog;
private final File file;

PdfListActivity$6(PdfListActivity activity, AlertDialog alertDialog, File file) {
	this.activity = activity;
	dialog = alertDialog;
	this.file = file;
}

@Override
public boolean onEditorAction(TextView v, int actionId,
		KeyEvent event) {
	boolean handled = false;
	if (actionId == EditorInfo.IME_NULL
			|| actionId == EditorInfo.IME_ACTION_DONE) {
		dialog.dismiss();
		// A blank name only shows a toast. Otherwise .pdf is appended when it is missing, so
		// report becomes report.pdf, and the file is renamed within its own parent directory.
		String newName = v.getText().toString().trim();
		if(newName == null || newName.equals("")) {
			Toast.makeText(activity, String.format("%s could not renamed because you have not entered new name.",file.getName()), Toast.LENGTH_SHORT).show();
		}
		else {
			if(!newName.endsWith(".pdf")) {
				newName = newName + ".pdf";
			}
			File newFile = new File(file.getParent() + "/" + newName);
			if(file.renameTo(newFile)) {
				Toast.makeText(activity, String.format("%s renamed to %s.",file.getName(),newName), Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(activity, String.format("%s could not renamed to %s.",file.getName(),newName), Toast.LENGTH_SHORT).show();
			}
		}
		// The list is reloaded from the signature directory whether the rename worked or not, so a
		// successful rename shows at once.
		activity.browseTo(new File(activity.signDirectory));
		handled = true;
	}
	return handled;
}
}
