/*
 * Acts on the position picked in the Menu list that PdfListActivity$4 shows. Position 0 builds the
 * signature pad dialog and stores it in the activity's signatureDialog field, so the gesture
 * listener PdfListActivity$2 can reach its Save button. Save, Clear and Cancel are wired to
 * PdfListActivity$13, $14 and $15. Position 1 opens a dialog that asks for a download address,
 * which PdfListActivity$16 (keyboard Done) or $17 (Download button) then checks and fetches. Any
 * other position just closes the menu.
 */
package com.brivonix.signmypadpro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brivonix.signmypadpro.GestureOverlayView;

class PdfListActivity$11 implements DialogInterface.OnClickListener {

final PdfListActivity activity;

PdfListActivity$11(PdfListActivity activity) {
	this.activity = activity;
}

@Override
public void onClick(DialogInterface dialog, int position) {

	if (position == 0)// Draw and save a signature
	{
		dialog.cancel();
		activity.signatureDialog = new AlertDialog.Builder(
				activity).create();
		activity.signatureDialog
				.setIcon(android.R.drawable.ic_dialog_info);
		activity.signatureDialog.setTitle("Save Signature");

		activity.signatureDialog.setMessage("Draw your signature here");

		GestureOverlayView gestureOverlayView = new GestureOverlayView(
				activity);
		gestureOverlayView.setBackgroundColor(Color.WHITE);
		gestureOverlayView.configure();
		// Add listener for event
		gestureOverlayView.addOnGestureListener(activity.gestureListener);
		// Size the drawing area relative to the screen
		final int screenHeight = activity.getWindowManager()
				.getDefaultDisplay().getHeight();
		final int screenWidth = activity.getWindowManager()
				.getDefaultDisplay().getWidth();
		// The pad's minimum height is a third of the screen: a height of 900 gives signatureHeight
		// 600 and a minimum of 300. The minimum width leaves off a tenth, so a width of 480 gives
		// 432.
		final int signatureHeight = (int) (screenHeight / 1.5);
		gestureOverlayView
				.setMinimumHeight(screenHeight
						- signatureHeight);
		gestureOverlayView.setMinimumWidth(screenWidth
				- (screenWidth / 10));
		// Setting view
		activity.signatureDialog.setView(gestureOverlayView, 0,
				0, 0, 10);
		// Configure buttons
		activity.signatureDialog.setButton(
				"Save",
				new PdfListActivity$13(activity));
		activity.signatureDialog.setButton3(
				"Clear",
				new PdfListActivity$14(activity));
		activity.signatureDialog.setButton2(
				"Cancel",
				new PdfListActivity$15(activity));
		// The dialog has to be shown before getButton can return its buttons, so the Save button
		// is disabled only after show().
		activity.signatureDialog.show();
		// Save stays off until a stroke ends (PdfListActivity$2).
		activity.signatureDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	}
	else// Download a file
	if (position == 1) {
		// Starting download process
		dialog.cancel();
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
	else {
		dialog.cancel();
	}
}
}
