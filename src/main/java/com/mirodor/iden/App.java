package com.mirodor.iden;

import android.app.Application;
import android.content.Context;

import com.github.nkzawa.socketio.client.Socket;
import com.mapbox.mapboxsdk.views.MapView;
import com.mirodor.iden.controllers.StorageController;
import com.mirodor.utils.GoogleServices.Analytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The application: holds what every screen shares, the two sockets by name ("profile" and
 * "engine"), the screen in front, the map of the game screen and the player's session.
 */
public class App extends Application {

    private static Context context;
    private static String session;

    /**
     * Keyed "profile" and "engine". Connection puts each socket here, and every handler class
     * reads it from here, so a socket must be opened before its handlers are registered.
     */
    public static HashMap<String, Socket> sockets = new HashMap<String, Socket>();
    public static String currentActivityContainer;
    public static MapView map;
    public static JSONObject last_pos;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because Connection reads the server address through getAppContext.
        context = getApplicationContext();

        // A returning player keeps the session of the stored user.
        setSession(StorageController.get(StorageController.Stores.user).optString("session"));

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        Analytics.init_analytics(context);
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * Never null: "" when no player is logged in.
     */
    public static String getSession() {
        return session == null ? "" : session;
    }

    public static void setSession(String newSession) {
        session = newSession;
    }
}
