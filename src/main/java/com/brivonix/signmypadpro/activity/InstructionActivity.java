/*
 * Shows the instructions page in a WebView under a header whose back label leads to the PDF list.
 * onCreate starts the analytics tracker, records a page view for the instruction screen and
 * dispatches it, then fills in the header and loads the page. onDestroy stops the tracker. The
 * remaining lifecycle overrides only call their superclass.
 */
package com.brivonix.signmypadpro.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivonix.signmypadpro.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class InstructionActivity extends Activity {
    private TextView pdfListButton;
    private TextView titleView;
    private WebView webView;
    /**
     * Fixed address that the WebView loads at the end of onCreate.
     */
    private final String pageUrl = "http://www.padhelp.example/signmypad/instructionsdroid.html";
    private GoogleAnalyticsTracker tracker = null;
    private TextView hiddenView = null;

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker is a shared instance. It is started with the account id from resources
        // before the page view is recorded, and it is stopped in onDestroy.
        this.tracker = GoogleAnalyticsTracker.getInstance();
        this.tracker.start(getString(R.string.analytics_account_id), this);
        this.tracker.trackPageView("/" + "Instruction Screen");
        this.tracker.dispatch();
        setContentView(R.layout.instructions);
        if (this.titleView == null) {
            this.titleView = (TextView) findViewById(R.id.header_title);
        }
        if (this.pdfListButton == null) {
            this.pdfListButton = (TextView) findViewById(R.id.header_back);
        }
        if (this.hiddenView == null) {
            this.hiddenView = (TextView) findViewById(R.id.header_hidden);
        }
        this.titleView.setText("Instructions");
        this.pdfListButton.setText("PDF Lists");
        // The header's hidden view is removed from the layout, so only the title and the back
        // label show.
        this.hiddenView.setVisibility(View.GONE);
        // The back label finishes this screen and opens the PDF list instead of simply returning.
        this.pdfListButton.setOnClickListener(new InstructionActivity$1(this));
        if (this.webView == null) {
            this.webView = (WebView) findViewById(R.id.instructions_web);
        }
        this.webView.setBackgroundColor(getResources().getColor(R.color.instructions_background));
        // JavaScript and plugins are turned on before loadUrl, so they apply to the first load of
        // the page.
        this.webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        this.webView.loadUrl(pageUrl);
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
    }

    @Override // android.app.Activity
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override // android.app.Activity
    protected void onRestart() {
        super.onRestart();
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        if (this.tracker != null) {
            this.tracker.stop();
        }
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        super.onKeyDown(keyCode, event);
        // Back closes the screen without setting a result. Other keys are reported as unhandled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
