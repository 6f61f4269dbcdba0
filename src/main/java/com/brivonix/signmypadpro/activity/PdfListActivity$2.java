package com.brivonix.signmypadpro.activity;

import android.app.AlertDialog;
import android.view.MotionEvent;

import com.brivonix.signmypadpro.GestureOverlayView;

/**
 * Tracks the signature being drawn. Save is enabled only after a stroke that is kept ends.
 */
class PdfListActivity$2 implements GestureOverlayView.OnGestureListener {

final PdfListActivity activity;

PdfListActivity$2(PdfListActivity activity) {
	this.activity = activity;
}

@Override
public final void onGesture(final GestureOverlayView overlay, final MotionEvent event) {
}

@Override
public final void onGestureCancelled(final GestureOverlayView overlay, final MotionEvent event) {
}

@Override
public final void onGestureEnded(final GestureOverlayView gesture, final MotionEvent event) {

	activity.signature = gesture.getGesture();
	// Strokes this short are not kept on the pad, nor as the signature
	if (activity.signature.getLength() < 12000) {
		gesture.clear();
		activity.signature = null;
	}

	activity.signatureDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(activity.signature != null);
}

@Override
public final void onGestureStarted(final GestureOverlayView overlay, final MotionEvent event) {
	// Disabled while drawing so a half-finished gesture cannot be saved.
	activity.signatureDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
}
}
