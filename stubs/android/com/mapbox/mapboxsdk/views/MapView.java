/* Stand-in for Mapbox's MapView: no map is drawn, the view shows its centre as text. */
package com.mapbox.mapboxsdk.views;

import android.content.Context;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MapView extends TextView {
    private LatLng center;

    public MapView(Context context) {
        super(context);
    }

    public void setCenter(LatLng center) {
        this.center = center;
        setText(center.toString());
    }

    public LatLng getCenter() {
        return center;
    }
}
