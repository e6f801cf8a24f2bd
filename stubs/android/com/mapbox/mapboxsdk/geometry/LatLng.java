/* Stand-in for Mapbox's LatLng: a latitude and a longitude in degrees. */
package com.mapbox.mapboxsdk.geometry;

import java.util.Locale;

public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }

    /** For example "48.85660, 2.35220". */
    @Override
    public String toString() {
        return String.format(Locale.US, "%.5f, %.5f", latitude, longitude);
    }
}
