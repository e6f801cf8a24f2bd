/*
 * Registers the device with Google Cloud Messaging and reports the token to the server over the
 * "profile" socket. The constructor keeps the activity, its base context and the sender id from
 * resources, and checks Play services. RegisterCore and RegisterProfile check services again, get
 * the GCM instance and start a background task. That task registers, saves the id with the app
 * versionCode in SharedPreferences, sets isRegistered and emits "core.attach" or "profile.attach".
 * getRegistrationId later reads the saved id back, returning "" when it is missing or was saved
 * under another versionCode.
 */
package com.mirodor.utils.GoogleServices;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mirodor.iden.App;
import com.mirodor.iden.R;
import com.mirodor.iden.api.SocketActivity;

import java.io.IOException;

import org.json.JSONObject;

public class PushNotif {
    /**
     * Request code handed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String REG_ID_KEY = "registration_id";
    /**
     * Used only as the SharedPreferences key that holds the versionCode saved with the id.
     */
    private static final String PROPERTY_APP_VERSION = "0.1";
    static final String TAG = "PushNotif";
    /**
     * Set from the background thread, and only after the id has been registered and saved.
     */
    public boolean isRegistered = false;

    /**
     * Static, so every instance shares it; each new PushNotif replaces it.
     */
    private static SocketActivity act;

    Context context;
    String SENDER_ID;
    GoogleCloudMessaging gcm;

    public PushNotif(SocketActivity activity)
    {
        this.act = activity;
        this.context = this.act.getBaseContext();
        this.SENDER_ID = act.getString(R.string.sender_id);

        // The result is not kept; both Register methods check again before registering.
        if (! checkPlayServices()) {
            Log.e(TAG, "Device will not be able to receive push notifications");
        }
    }

    public void RegisterCore()
    {
        if (checkPlayServices())
        {
            gcm = GoogleCloudMessaging.getInstance(act);

            registerBackgroundCore();
        }
        else
        {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }
    public void RegisterProfile()
    {
        if (checkPlayServices())
        {
            gcm = GoogleCloudMessaging.getInstance(act);

                registerBackgroundProfile();
        }
        else
        {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }

    private void registerBackgroundProfile() {
        new AsyncTask<Void, Void, Void>() {
            /**
             * Overridden method executing the operation on the background
             */
            @Override
            protected Void doInBackground(Void... params) {
                String regid = "";
                try
                {
                    if (gcm == null)
                        gcm = GoogleCloudMessaging.getInstance(context);

                    // register blocks on the network, which is why it runs inside an AsyncTask. If
                    // it throws, nothing is saved, isRegistered stays false and nothing is
                    // emitted.
                    regid = gcm.register(SENDER_ID);
                    storeRegistrationId(context, regid);

                    isRegistered = true;

                    Log.i(TAG, "Device registered");

                    JSONObject jsonData = new JSONObject();

                    jsonData.put("object", "notifier");
                    jsonData.put("type", "google");
                    jsonData.put("token", regid);

                    // Emitted only after the id is saved; the payload is
                    // {"object":"notifier","type":"google","token":regid}.
                    App.sockets.get("profile").emit("profile.attach", jsonData);
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    public boolean checkPlayServices() {
        // Any result other than SUCCESS returns false. A user-recoverable error shows the Play
        // services error dialog, posted to the UI thread so it also works when called off it;
        // other errors are only logged.
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(act.getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // A final copy, so the anonymous Runnable can capture it.
                final int code = resultCode;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GooglePlayServicesUtil.getErrorDialog(code, act,
                                PLAY_SERVICES_RESOLUTION_REQUEST).show();
                    }

                });
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    public String getRegistrationId(Context context)
    {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(REG_ID_KEY, "");
        // A missing id yields "".
        if (registrationId.isEmpty()) {
            Log.e(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // The saved version defaults to Integer.MIN_VALUE, so an id without a saved versionCode
        // never matches. For example, an id saved under versionCode 3 while the app is now at 4
        // returns "".
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }
    private SharedPreferences getGCMPreferences(Context context)
    {
        // The preferences file is private and named after the activity's local class name, so a
        // saved id is found again only through a PushNotif built with the same activity class.
        return act.getSharedPreferences(act.getLocalClassName(),
                Context.MODE_PRIVATE);
    }
    /**
     * Reads versionCode from the package manager; a NameNotFoundException is rethrown as a
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try
        {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Same steps as registerBackgroundProfile, except that the event is "core.attach" and an
     * IOException logs only its message.
     */
    private void registerBackgroundCore() {
        new AsyncTask<Void,Void,Void>(){

            /**
             * Overridden method executing the operation on the background
             */
            @Override
            protected Void doInBackground(Void... params) {
                String regid = "";
                try
                {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(SENDER_ID);
                    storeRegistrationId(context, regid);

                    isRegistered = true;

                    Log.i(TAG, "Device registered");

                    JSONObject jsonData = new JSONObject();

                    jsonData.put("object", "notifier");
                    jsonData.put("type", "google");
                    jsonData.put("token", regid);

                    App.sockets.get("profile").emit("core.attach", jsonData);

                }
                catch (IOException ex)
                {
                    Log.e(TAG, ex.getMessage());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(null,null,null);
    }
    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        // The id and the versionCode go through one editor so getRegistrationId can compare them.
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(REG_ID_KEY, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }
}
