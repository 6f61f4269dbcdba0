/*
 * Handles the cancel button: it sets RESULT_CANCELED and finishes the Dropbox screen, the same as
 * the back label and the Back key.
 */
package com.brivonix.signmypadpro.activity;

import android.view.View;

class DropBoxActivity$3 implements View.OnClickListener {
    final DropBoxActivity activity;

    DropBoxActivity$3(DropBoxActivity dropboxactivity) {
        this.activity = dropboxactivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.setResult(DropBoxActivity.RESULT_CANCELED);
        this.activity.finish();
    }
}
