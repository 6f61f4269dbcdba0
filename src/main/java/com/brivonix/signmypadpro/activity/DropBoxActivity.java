/*
 * Lets the user link a Dropbox account and then uploads one file passed in through the intent.
 * onCreate copies that file into a temporary folder, wires the header and button listeners, and
 * builds the Dropbox session from any tokens saved in private preferences. The link button starts
 * Dropbox sign-in. When control returns, onResume finishes authentication, saves the tokens and
 * starts an UploadPDF task. That task calls finishWithSuccess or closeActivity when it ends, and
 * these set the result the caller sees.
 */
package com.brivonix.signmypadpro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivonix.signmypadpro.R;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.dropbox.client2.session.TokenPair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * Screen that links a Dropbox account and uploads one file. Its result is RESULT_CANCELED when
 * the user backs out or cancels, and RESULT_OK after a successful upload.
 */
public class DropBoxActivity extends Activity {
    /**
     * Preference keys under which onResume stores the access token pair and onCreate reads it
     * back, both in the private preferences file named prefs.
     */
    private static final String ACCESS_KEY_PREF = "ACCESS_KEY";
    private static final String ACCESS_SECRET_PREF = "ACCESS_SECRET";
    private static final Session.AccessType accessType = Session.AccessType.DROPBOX;
    private Button authButton;
    private Button cancelButton;
    /**
     * Package-private so the link button listener can start authentication on the session this API
     * holds.
     */
    DropboxAPI dropboxApi;
    /**
     * Path of the file to upload. It points at the temporary copy once copying succeeds, and it is
     * kept across recreation under the mCameraFileName key.
     */
    private String filePath = null;
    /**
     * Set only after onResume completes authentication. While it is false, the link button starts
     * a new sign-in.
     */
    boolean authenticated = false;
    private TextView titleView = null;
    private TextView backView = null;
    private TextView subtitleView = null;
    private TextView hiddenView = null;

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dropbox);
        // A recreated activity takes the path saved by onSaveInstanceState and does not copy the
        // file again.
        if (savedInstanceState != null) {
            this.filePath = savedInstanceState.getString("mCameraFileName");
        } else if (getIntent().hasExtra("sendFileName")) {
            this.filePath = getIntent().getStringExtra("sendFileName");
            File copyFrom = new File(this.filePath);
            new File("/sdcard/.tmp/").mkdirs();
            File copyTo = new File("/sdcard/.tmp/" + copyFrom.getName());
            // If opening or copying throws, the exception is ignored and filePath keeps the
            // original path, so the upload then reads the source file directly.
            try {
                copyFile(new FileInputStream(copyFrom), new FileOutputStream(copyTo));
                this.filePath = copyTo.getAbsolutePath();
            } catch (IOException e) {
            }
        }
        this.authButton = (Button) findViewById(R.id.dropbox_link);
        this.cancelButton = (Button) findViewById(R.id.dropbox_cancel);
        if (this.titleView == null) {
            this.titleView = (TextView) findViewById(R.id.header_title);
        }
        if (this.backView == null) {
            this.backView = (TextView) findViewById(R.id.header_back);
        }
        if (this.subtitleView == null) {
            this.subtitleView = (TextView) findViewById(R.id.header_subtitle);
        }
        if (this.hiddenView == null) {
            this.hiddenView = (TextView) findViewById(R.id.header_hidden);
        }
        this.hiddenView.setVisibility(View.GONE);
        this.titleView.setText("Send to DropBox");
        this.backView.setText("Go Back");
        this.backView.setOnClickListener(new DropBoxActivity$1(this));
        this.authButton.setOnClickListener(new DropBoxActivity$2(this));
        this.cancelButton.setOnClickListener(new DropBoxActivity$3(this));
        AppKeyPair appKeys = new AppKeyPair("YOUR_APP_KEY", "YOUR_APP_SECRET");
        AndroidAuthSession session;
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        String key = prefs.getString(ACCESS_KEY_PREF, null);
        String secret = prefs.getString(ACCESS_SECRET_PREF, null);
        // Both saved token parts must be present to reuse an earlier link. Otherwise the session
        // starts unlinked and needs the sign-in flow.
        if (key != null && secret != null) {
            AccessTokenPair accessToken = new AccessTokenPair(key, secret);
            session = new AndroidAuthSession(appKeys, accessType, accessToken);
        } else {
            session = new AndroidAuthSession(appKeys, accessType);
        }
        this.dropboxApi = new DropboxAPI(session);
        if ("YOUR_APP_KEY".startsWith("CHANGE") || "YOUR_APP_SECRET".startsWith("CHANGE")) {
            showToast("You must apply for an app key and secret from developers.dropbox.com, and add them to the DBRoulette ap before trying it.");
            finish();
            return;
        }
        // Checks that some activity answers a VIEW intent for the db-YOUR_APP_KEY scheme, which
        // the toast says AuthActivity must declare in the manifest. With no match, the screen
        // shows that toast and closes.
        Intent testIntent = new Intent("android.intent.action.VIEW");
        String scheme = "db-YOUR_APP_KEY";
        String uri = scheme + "://1/test";
        testIntent.setData(Uri.parse(uri));
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(testIntent, 0);
        if (activities.size() == 0) {
            showToast("URL scheme in your app's manifest is not set up correctly. You should have a com.dropbox.client2.android.AuthActivity with the scheme: " + scheme);
            finish();
        }
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        boolean handled = false;
        // Back cancels and consumes the event. Other keys return false even though super already
        // ran.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            handled = true;
        }
        return handled;
    }

    /**
     * Copies the whole source into the destination with one channel transfer that starts at offset
     * 0 and is sized to the source length. The finally block closes both channels even when the
     * transfer throws, and the IOException still reaches the caller. The method returns true
     * whenever no exception occurs.
     */
    private static boolean copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();
            toChannel.transferFrom(fromChannel, 0L, fromChannel.size());
            return true;
        } finally {
            if (fromChannel != null) {
                fromChannel.close();
            }
            if (toChannel != null) {
                toChannel.close();
            }
        }
    }

    private void showToast(String msg) {
        Toast error = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        error.show();
    }

    @Override // android.app.Activity
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the path under the same key that onCreate reads from a restored bundle.
        outState.putString("mCameraFileName", this.filePath);
        super.onSaveInstanceState(outState);
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        AndroidAuthSession session = this.dropboxApi.getSession();
        // The rest runs only when the sign-in flow reports success, so returning to the screen
        // without signing in does nothing.
        if (AndroidAuthSession.authenticationSuccessful()) {
            try {
                // finishAuthentication must come before getAccessTokenPair. The pair is then
                // committed so the next onCreate can rebuild a linked session. An
                // IllegalStateException from this block is shown as a toast and logged, and no
                // upload starts.
                session.finishAuthentication();
                TokenPair tokens = session.getAccessTokenPair();
                String key = tokens.key;
                String secret = tokens.secret;
                SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(ACCESS_KEY_PREF, key);
                editor.putString(ACCESS_SECRET_PREF, secret);
                editor.commit();
                this.authenticated = true;
                this.authButton.setText("Log Out of Dropbox");
                File filePath = new File(this.filePath);
                // The remote path is empty, so UploadPDF sends the file under its bare file name.
                // The task shows its progress dialog from its constructor, which here runs on the
                // main thread.
                UploadPDF uploadPDF = new UploadPDF(this, this.dropboxApi, "", filePath);
                uploadPDF.execute(new Void[0]);
            } catch (IllegalStateException e) {
                showToast("Couldn't authenticate with Dropbox:" + e.getLocalizedMessage());
                Log.i("DropBoxActivity", "Error authenticating", e);
            }
        }
    }

    /**
     * Called by UploadPDF after a successful upload, giving the caller RESULT_OK.
     */
    public final void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Called by UploadPDF after a failed upload. It finishes without setting a result, so the
     * caller gets whatever result was last set, which by default is RESULT_CANCELED.
     */
    public final void closeActivity() {
        finish();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
    }
}
