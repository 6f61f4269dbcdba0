/*
 * Clear button of the signature pad. Pressing a dialog button closes the dialog, so clearing works
 * by dropping the held signature and building a new, empty pad dialog. The new dialog has the same
 * sizing and buttons as the one from PdfListActivity$11, including another instance of this class
 * for Clear.
 */
package com.brivonix.signmypadpro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

import com.brivonix.signmypadpro.GestureOverlayView;

class PdfListActivity$14 implements DialogInterface.OnClickListener {
    final PdfListActivity activity;

    PdfListActivity$14(PdfListActivity pdfListActivity) {
        activity = pdfListActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The signature is cleared first so a later Save cannot pick up the old strokes, and the
        // new pad starts with Save disabled.
        activity.signature = null;
        // Show a fresh signature dialog
        activity.signatureDialog = new AlertDialog.Builder(activity).create();
        activity.signatureDialog.setIcon(android.R.drawable.ic_dialog_info);
        activity.signatureDialog.setTitle("Save Signature");
        activity.signatureDialog.setMessage("Draw your signature here");
        GestureOverlayView gestureOverlayView = new GestureOverlayView(activity);
        gestureOverlayView.setBackgroundColor(Color.WHITE);
        gestureOverlayView.configure();
        gestureOverlayView.addOnGestureListener(activity.gestureListener);
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Same sizing as in $11: the minimums are a third of the screen height and nine tenths of
        // its width. For example, a height of 1200 gives 1200 - 800 = 400.
        int signatureHeight = (int) (screenHeight / 1.5d);
        gestureOverlayView.setMinimumHeight(screenHeight - signatureHeight);
        gestureOverlayView.setMinimumWidth(screenWidth - (screenWidth / 10));
        activity.signatureDialog.setView(gestureOverlayView, 0, 0, 0, 10);
        activity.signatureDialog.setButton("Save", new PdfListActivity$13(activity));
        activity.signatureDialog.setButton3("Clear", new PdfListActivity$14(activity));
        activity.signatureDialog.setButton2("Cancel", new PdfListActivity$15(activity));
        activity.signatureDialog.show();
        // Save stays off until a stroke ends (PdfListActivity$2).
        activity.signatureDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }
}
