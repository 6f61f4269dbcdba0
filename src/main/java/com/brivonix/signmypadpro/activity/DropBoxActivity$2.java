/*
 * Handles the link button: while the activity is not yet authenticated, it starts Dropbox sign-in
 * on the activity's session; otherwise the click does nothing.
 */
package com.brivonix.signmypadpro.activity;

import android.view.View;

class DropBoxActivity$2 implements View.OnClickListener {
    final DropBoxActivity activity;

    DropBoxActivity$2(DropBoxActivity dropboxactivity) {
        this.activity = dropboxactivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (!this.activity.authenticated) {
            this.activity.dropboxApi.getSession().startAuthentication(this.activity);
        }
    }
}
