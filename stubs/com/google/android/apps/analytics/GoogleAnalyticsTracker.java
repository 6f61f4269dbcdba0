/*
 * Stand-in for the analytics client; an analytics service is not rebuilt. It sends nothing
 * anywhere and keeps the page views it was given.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static GoogleAnalyticsTracker instance;
    private final List<String> pageViews = new ArrayList<String>();
    private String accountId;

    public static GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    public void start(String accountId, Context context) {
        this.accountId = accountId;
    }

    /** Records a page view. */
    public void trackPageView(String page) {
        pageViews.add(page);
    }

    /** There is nowhere to send the page views, so they stay kept. */
    public void dispatch() {
    }

    public void stop() {
        accountId = null;
    }
}
