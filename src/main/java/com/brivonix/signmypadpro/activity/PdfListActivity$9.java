/*
 * Yes button of the delete confirmation. It deletes the file given at construction, reports the
 * result in a toast and reloads the list from the signature directory.
 */
package com.brivonix.signmypadpro.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

class PdfListActivity$9 implements DialogInterface.OnClickListener {

final PdfListActivity activity;
private final File file;

PdfListActivity$9(PdfListActivity activity, File file) {
	this.activity = activity;
	this.file = file;
}

@Override
public void onClick(DialogInterface oDialog, int which) {
	oDialog.dismiss();
	if(file.delete()) {
		// Reset the saved view state of the deleted file
		Uri uri = Uri.fromFile(file);
		// The file's URI string key in PdfViewState is set to 0 only when delete() succeeds, so a
		// failed delete leaves it as it was.
		SharedPreferences.Editor editor = activity.getSharedPreferences("PdfViewState", PdfListActivity.MODE_PRIVATE).edit();
		editor.putInt(uri.toString(), 0); 
		editor.commit();
		Toast.makeText(activity, String.format("%s deleted from system.",file.getName()), Toast.LENGTH_SHORT).show();
	}
	else {
		Toast.makeText(activity, String.format("%s could not be deleted from system.",file.getName()), Toast.LENGTH_SHORT).show();
	}
	activity.browseTo(new File(activity.signDirectory));
}
}
