/*
 * Stand-in for Google Analytics' Tracker: each hit is kept in {@link #hits}, with the current
 * screen name under "&cd", and logged.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /**
     * The real Tracker has no hits field; tests read this one.
     */
    public final List<Map<String, String>> hits = new ArrayList<>();
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** This stand-in reports no crashes. */
    public void enableExceptionReporting(boolean enable) {
    }

    public boolean isInitialized() {
        return true;
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hits.add(hit);
        Log.i("Tracker", trackingId + " " + hit);
    }
}
