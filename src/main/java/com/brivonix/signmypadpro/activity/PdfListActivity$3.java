/*
 * Instructions button: the list activity is finished and InstructionActivity is started in its
 * place.
 */
package com.brivonix.signmypadpro.activity;

import android.content.Intent;
import android.view.View;

class PdfListActivity$3 implements View.OnClickListener {

final PdfListActivity activity;

PdfListActivity$3(PdfListActivity activity) {
	this.activity = activity;
}

@Override
public void onClick(View v) {
	activity.finish();
	activity.startActivityForResult(new Intent(activity,
			InstructionActivity.class), Intent.FLAG_ACTIVITY_CLEAR_TOP);
}
}
