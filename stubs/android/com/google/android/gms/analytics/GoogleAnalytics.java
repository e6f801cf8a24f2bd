/* Stand-in for Google Analytics' GoogleAnalytics: makes trackers that keep and log their hits. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;


    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Hits are logged as they are sent, so there is no dispatch period. */
    public void setLocalDispatchPeriod(int seconds) {
    }
}
