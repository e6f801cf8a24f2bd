/*
 * Stand-in for Google Play services' LocationRequest: the wanted update rate; the GPS provider it
 * hands on to is always the most accurate and takes every fix it has.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;

    public LocationRequest setInterval(long millis) { interval = millis; return this; }
    /**
     * Ignored here; only the interval is kept.
     */
    public LocationRequest setFastestInterval(long millis) { return this; }
    public LocationRequest setPriority(int priority) { return this; }
}
