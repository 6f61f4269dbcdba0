/*
 * Handles the header back label: it finishes the instructions screen and opens the PDF list with
 * FLAG_ACTIVITY_CLEAR_TOP, so screens above an existing list instance are closed.
 */
package com.brivonix.signmypadpro.activity;

import android.content.Intent;
import android.view.View;

class InstructionActivity$1 implements View.OnClickListener {
    final InstructionActivity activity;

    InstructionActivity$1(InstructionActivity instructionactivity) {
        this.activity = instructionactivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.finish();
        this.activity.startActivity(new Intent(this.activity, PdfListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
