/*
 * Saves the drawn signature once the user picks a color from the list that PdfListActivity$13
 * shows.
 */
package com.brivonix.signmypadpro.activity;

import android.content.DialogInterface;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.graphics.Color;
import android.widget.Toast;

import com.brivonix.signmypadpro.ViewerPreferences;

class PdfListActivity$12 implements DialogInterface.OnClickListener {
    final PdfListActivity activity;

    PdfListActivity$12(PdfListActivity pdfListActivity) {
        activity = pdfListActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        int color;
        dialog.cancel();
        // Position 1 is Blue and 2 is Red. Position 0 (Black), and any other value, falls to the
        // default.
        switch (position) {
            default:
                color = Color.BLACK;
                break;
            case 1:
                color = Color.BLUE;
                break;
            case 2:
                color = Color.RED;
                break;
        }
        // The gesture held in activity.signature is stored under the name saved_signature in the
        // signatures file on external storage. The chosen color goes to ViewerPreferences only if
        // save() reports success, and a toast reports either outcome.
        GestureLibrary store = GestureLibraries.fromFile(activity.signatureFile);
        store.addGesture("saved_signature", activity.signature);
        if (store.save()) {
            new ViewerPreferences(activity).setSignatureColor(color);
            Toast.makeText(activity, "Signature saved", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "Signature could not be saved\nTry Again.", Toast.LENGTH_LONG).show();
        }
    }
}
