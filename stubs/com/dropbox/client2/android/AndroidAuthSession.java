/*
 * Stand-in for the Dropbox client's session (the old client is served by no registry). Sign-in
 * is not rebuilt: AuthActivity, in the Dropbox app's place, grants a token that it makes, and the
 * session takes it on finishAuthentication().
 */
package com.dropbox.client2.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession {
    /** The token of the sign-in that has just succeeded, until a session takes it. */
    private static AccessTokenPair grantedToken;
    private final AppKeyPair appKeys;
    private final Session.AccessType accessType;
    private AccessTokenPair accessToken;

    public AndroidAuthSession(AppKeyPair appKeys, Session.AccessType accessType) {
        this(appKeys, accessType, null);
    }

    public AndroidAuthSession(AppKeyPair appKeys, Session.AccessType accessType, AccessTokenPair accessToken) {
        this.appKeys = appKeys;
        this.accessType = accessType;
        this.accessToken = accessToken;
    }

    /** Starts the sign-in through the app's db-KEY scheme. */
    public void startAuthentication(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("db-" + appKeys.key + "://1/connect")));
    }

    /** Whether a sign-in has just succeeded. */
    public static boolean authenticationSuccessful() {
        return grantedToken != null;
    }

    /** Finishes the sign-in: the session takes the granted token. */
    public void finishAuthentication() {
        if (grantedToken == null) {
            throw new IllegalStateException("No sign-in has succeeded.");
        }
        accessToken = grantedToken;
        grantedToken = null;
    }

    /** The access token, or null while unlinked. */
    public AccessTokenPair getAccessTokenPair() {
        return accessToken;
    }

    static void grant(AccessTokenPair token) {
        grantedToken = token;
    }
}
