/*
 * Rename button of the rename dialog. It follows the same steps as PdfListActivity$6 and also
 * writes 0 for the old name in the PdfViewState preferences.
 */
package com.brivonix.signmypadpro.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

class PdfListActivity$7 implements DialogInterface.OnClickListener {

final PdfListActivity activity;
private final EditText newName;
private final File file;

PdfListActivity$7(PdfListActivity activity, EditText editText, File file) {
	this.activity = activity;
	newName = editText;
	this.file = file;
}

@Override
public void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
	// Blank input only gets a toast. A name without .pdf has it appended, so contract becomes
	// contract.pdf in the same parent directory.
	String newNameText = newName.getText().toString().trim();
	if(newNameText == null || newNameText.equals("")) {
		Toast.makeText(activity, String.format("%s could not renamed because you have not entered new name.",file.getName()), Toast.LENGTH_SHORT).show();
	}
	else {
		if(!newNameText.endsWith(".pdf")) {
			newNameText = newNameText + ".pdf";
		}
		File newFile = new File(file.getParent() + "/" + newNameText);
		if(file.renameTo(newFile)) {
			// Reset the saved view state of the old file
			Uri uri = Uri.fromFile(file);
			// Keys in PdfViewState are file URI strings, so the old file's key gets 0 and nothing
			// is written under the new name. commit() writes the change synchronously.
			SharedPreferences.Editor editor = activity.getSharedPreferences("PdfViewState", PdfListActivity.MODE_PRIVATE).edit();
			editor.putInt(uri.toString(), 0); 
			editor.commit();
			Toast.makeText(activity, String.format("%s renamed to %s.",file.getName(),newNameText), Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(activity, String.format("%s could not renamed to %s.",file.getName(),newNameText), Toast.LENGTH_SHORT).show();
		}
	}
	// The list is reloaded from the signature directory whether the rename worked or not.
	activity.browseTo(new File(activity.signDirectory));
}
}
