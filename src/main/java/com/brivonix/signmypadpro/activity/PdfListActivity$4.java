/*
 * Menu button. It shows a list built from the settings_menu_strings array resource, and
 * PdfListActivity$11 acts on the picked position: 0 opens the signature pad and 1 opens a
 * download.
 */
package com.brivonix.signmypadpro.activity;

import android.app.AlertDialog;
import android.view.View;

import com.brivonix.signmypadpro.R;

class PdfListActivity$4 implements View.OnClickListener {

final PdfListActivity activity;

PdfListActivity$4(PdfListActivity activity) {
	this.activity = activity;
}

@Override
public void onClick(View view) {

	AlertDialog.Builder alert = new AlertDialog.Builder(activity);

	alert.setIcon(android.R.drawable.ic_dialog_info);
	alert.setTitle("Menu");

	alert.setItems(activity.getResources().getStringArray(
			R.array.settings_menu_strings),
			new PdfListActivity$11(activity));

	AlertDialog dialog = alert.create();
	dialog.show();
}
}
