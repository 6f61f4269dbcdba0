/*
 * Stand-in for the Dropbox app's sign-in screen, which is not rebuilt: it grants at once, with a
 * token that it makes, and finishes.
 */
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

import com.dropbox.client2.session.AccessTokenPair;

import java.util.UUID;

public class AuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidAuthSession.grant(new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString()));
        finish();
    }
}
