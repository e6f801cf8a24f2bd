/*
 * Wraps a Google Analytics tracker in static methods. init_analytics must run first: it stores the
 * context, builds the shared tracker and sets the dispatch period. Until then tracker is null, and
 * sendView and sendEvent silently do nothing. The enums turn constants into the strings sent as
 * screen names, event categories and actions, and their getValue results can be passed as labels.
 */
package com.mirodor.utils.GoogleServices;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mirodor.iden.R;

public class Analytics
{
    /**
     * Public and static, so every caller shares it; it is replaced each time init_analytics runs.
     */
    public static Tracker tracker;

    private static Context context;
    private static String TAG = "Analytics";

    /**
     * Reads the tracking id from the api_analytics string resource and builds a fresh tracker with
     * exception reporting on, so each call yields a new Tracker rather than the static one.
     */
    synchronized static Tracker getTracker(Context context)
    {
        String GA_id = context.getResources().getText(R.string.api_analytics).toString();
        Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(GA_id);

        tracker.enableExceptionReporting(true);

        return tracker;
    }

    public enum Labels
    {
        CLASSIC("classic"),
        GCONNECT("g+connect"),
        FBCONNECT("fbconnect"),
        LOGOUT("logout"),
        REGISTER("register"),
        FACEBOOK("facebook"),
        TWITTER("twitter"),
        SMS("sms"),
        VALIDATE("validate"),
        GETDIRECTIONS("getdirections")
        ;

        private String value;

        public String getValue() {
            return value;
        }

        Labels(String label)
        {
            value = label;
        }
    }
    public enum Screens
    {
        PREHOME_STEPLOGIN("prehome_steplogin"),
        PREHOME_STEPONE("prehome_stepone"),
        PREHOME_CONTAINER("prehome_container"),
        PREHOME_STEPREGISTER("prehome_stepregister"),
        GAME_CONTAINER("game_container"),
        PROFILE("profile"),
        SPONSOR("sponsor"),
        RANKING("ranking"),
        CAMPAIGNS("campaign"),
        PRIZES("prizes"),
        OVERLAY_SPOTS("overlay-spots"),
        OVERLAY_ERROR_SUCCESS("overlay_error_success"),
        PASSWORD_CHANGE("password_change"),
        SETTINGS("settings"),
        PROFILE_EDIT("profile_edit")
        ;

        private String value;

        public String getValue() {
            return value;
        }

        Screens(String screen)
        {
            value = screen;
        }
    }

    public enum Events
    {
        PREHOME("prehome"),
        GAME("game"),
        SPONSOR("sponsor"),
        PROFILE_EDIT("profile_edit"),
        LOGOUT("logout"),
        NEWSLETTER_ON("newslettre_on"),
        NEWSLETTER_OFF("newsletter_off"),
        ADRESS_EDIT("adress_edit"),
        CAMPAIGN_DETAIL("campaign_detail"),
        PASSWORD_CHANGED("password_changed")
        ;

        private String value;

        public String getValue() {
            return value;
        }

        Events(String event)
        {
            value = event;
        }
    }

    public enum Actions
    {
        AUTH("auth"),
        SHARE("share"),
        EDIT("edit"),
        SPOT("spot"),
        TEST("test"),
        TUTORIAL("tutorial"),
        OPEN("open"),
        JOIN("join"),
        LEFT("left")
        ;
        private String value;

        Actions(String action)
        {
            value = action;
        }

        public String getValue()
        {
            return value;
        }
    }


    /**
     * The screen name is set on the shared tracker, so it stays attached to later hits too; the
     * app-view hit then carries it. Any Throwable from sending is printed and swallowed.
     */
    public static void sendView(Screens screen)
    {
        if (tracker != null) {
            HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder();
            tracker.setScreenName(screen.getValue());
            try
            {
                tracker.send(builder.build());
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
    }

    public static void sendEvent(Events events, Actions action)
    {
        // Delegates with a null label, which the overload treats as no label.
        sendEvent(events, action, null);
    }
    public static void sendEvent(Events events, Actions action, String label)
    {

        if (tracker != null) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            // A null or empty label leaves the event without one.
            if(label != null && ! label.isEmpty())
                builder.setLabel(label);
            // Every event carries value 0.
            builder.setValue(0);
            try {
                // The category comes from Events and the action from Actions; for example,
                // Events.GAME with Actions.SHARE sends category "game" and action "share".
                tracker.send(builder.setCategory(events.getValue()).setAction(action.getValue()).build());
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
    }

    public static void init_analytics(Context cont)
    {
        context = cont;
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(cont);
        tracker = getTracker(cont);
        // Hits are queued locally and dispatched every 30 seconds.
        analytics.setLocalDispatchPeriod(30);
        // An uninitialised tracker is only logged; it is still kept and used.
        if(! tracker.isInitialized())
            Log.e(TAG, "Tracker not initiliazed");
    }
}
