/*
 * Tracks the device position with the Google Play services fused location provider and reports it
 * to the game server. initialize checks that Play services are available, then builds a
 * GoogleApiClient and connects it. Once connected, updates are requested with the prepared
 * LocationRequest, with this object as the listener. Each new fix recenters App.map, is saved in
 * App.last_pos, and is sent together with the session as "engine.move" on the "engine" socket. If
 * Play services are missing, no client is built and no updates arrive.
 */
package com.mirodor.iden.controllers;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.mirodor.iden.App;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.json.JSONObject;

public class LocationController implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Updates are requested about once a second. They may arrive as often as every half second
     * when other requesters ask for faster fixes.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 500;
    protected static final String TAG = "Location Controller";
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;

    public void initialize() {

        if (isGooglePlayServicesAvailable()) {
            buildGoogleApiClient();
        }
    }

    /**
     * Returns null when initialize has not run or found Play services unavailable.
     */
    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    protected synchronized void buildGoogleApiClient() {
        // The request must exist before connect, because onConnected starts updates with
        // mLocationRequest.
        createLocationRequest();
        mGoogleApiClient = new GoogleApiClient.Builder(App.getAppContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(App.getAppContext());
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            Log.e(TAG, "Error receiving the connection to GoogleAPI");
            return false;
        }

    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
        Log.d(TAG, "Location update started ..............: ");
    }

    @Override
    public void onLocationChanged(Location location) {
        LatLng newpos = new LatLng(location.getLatitude(),location.getLongitude());
        // The map is recentered before the payload is built, so it moves even if building the
        // payload fails.
        App.map.setCenter(newpos); //Update Map on every location update
        JSONObject data = new JSONObject();
        try {
            data.put("lat", location.getLatitude());
            data.put("lng", location.getLongitude());
            data.put("session", App.getSession());

            //Save last position for playing
            App.last_pos = new JSONObject();
            App.last_pos.put("lat", location.getLatitude());
            App.last_pos.put("lng", location.getLongitude());
        } catch (Throwable t) {
            // A failure while building the JSON drops this update without emitting. last_pos may
            // already have been replaced with a new, partly filled object by then.
            return;
        }
        //Send position to server
        App.sockets.get("engine").emit("engine.move",data);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "Failed to have a connection");
    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects the same client. Updates resume through onConnected once the connection
        // succeeds.
        mGoogleApiClient.connect();
    }


}
