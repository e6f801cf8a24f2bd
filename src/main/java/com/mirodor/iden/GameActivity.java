/*
 * Builds the game screen around a map view stored in App.map, starts location tracking once the
 * fine-location permission is held, and asks the engine socket for the prize list, which
 * onEngineListed stores for the prizes screen. The four buttons and a tapped push notification all
 * go through open, which starts the other screen for a result, and a RESULT_DISCONNECT result
 * closes this screen as well. Each resume reports the screen view and consumes any stored
 * notification target. On first run the profile button is showcased, and a flag in the stored
 * settings keeps that from happening again.
 */
package com.mirodor.iden;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.views.MapView;
import com.mirodor.iden.api.SocketActivity;
import com.mirodor.iden.controllers.LocationController;
import com.mirodor.iden.controllers.StorageController;
import com.mirodor.showcaseview.ShowcaseDrawer;
import com.mirodor.utils.GoogleServices.Analytics;
import com.mirodor.utils.GoogleServices.NotificationTarget;
import com.mirodor.utils.GoogleServices.PushNotif;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game screen: the map that follows the player, and the way to every other screen.
 */
public class GameActivity extends SocketActivity {

    /**
     * Result of the profile screen after a logout: the game screen closes too.
     */
    public static final int RESULT_DISCONNECT = RESULT_FIRST_USER;
    /**
     * Request code passed with every screen that open starts.
     */
    private static final int REQUEST_SCREEN = 1;
    /**
     * Request code passed with the location permission request.
     */
    private static final int REQUEST_LOCATION = 2;

    /**
     * Created only once the permission is known to be granted, so it stays null while the
     * permission is missing or refused.
     */
    private LocationController locationController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Kept in App so code outside this activity reaches the same map; it is replaced each time
        // this screen is created.
        App.map = new MapView(this);
        ((FrameLayout) findViewById(R.id.game_map)).addView(App.map);
        // Location is a runtime permission since Android 6.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            // Without the permission, location waits for onRequestPermissionsResult to report a
            // grant.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }

        // The prizes screen reads the list that the answer stores.
        JSONObject jsonData = new JSONObject();
        try {
            // The request carries whatever App.getSession returns at this moment.
            jsonData.put("session", App.getSession());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Assumes the engine socket is already in App.sockets; get would return null otherwise and
        // the emit would throw.
        App.sockets.get("engine").emit("engine.list", jsonData);

        new PushNotif(this).RegisterProfile();

        // Each button opens its screen for a result through open, so any of them can end the game
        // screen by answering RESULT_DISCONNECT.
        setButton(R.id.game_profile, ProfileActivity.class);
        setButton(R.id.game_ranking, RankingActivity.class);
        setButton(R.id.game_prizes, PrizesActivity.class);
        setButton(R.id.game_sponsorship, SponsorshipActivity.class);

        showTutorial();
    }

    private void startLocation() {
        locationController = new LocationController();
        locationController.initialize();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, as the request names one permission; a refusal, or a
        // cancelled request with an empty array, leaves location off.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    private void setButton(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                open(screen);
            }
        });
    }

    private void open(Class<?> screen) {
        // The profile answers RESULT_DISCONNECT after a logout.
        startActivityForResult(new Intent(this, screen), REQUEST_SCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendView(Analytics.Screens.GAME_CONTAINER);
        // Runs on every resume, so a notification tapped while the game was in the background is
        // handled when it comes back to the front.
        openNotificationTarget();
    }

    /**
     * Opens the screen that a tapped push notification names, once.
     */
    private void openNotificationTarget() {
        NotificationTarget target;
        try {
            // A missing key or a name that is no NotificationTarget constant throws, and either
            // case means there is nothing to open.
            target = NotificationTarget.valueOf(StorageController.get(StorageController.Stores.notification).getString("target"));
        } catch (Throwable t) {
            return;
        }
        // The store is cleared before opening, so the target is acted on once, even though this
        // screen resumes again when the opened screen closes.
        new StorageController().remove(StorageController.Stores.notification);
        switch (target) {
            case ranking:
                open(RankingActivity.class);
                break;
            case profile:
                open(ProfileActivity.class);
                break;
            case rewards:
                open(PrizesActivity.class);
                break;
            default:
                // map and campaign are on this screen.
                break;
        }
    }

    /**
     * The first time the game shows, the profile button is showcased once.
     */
    private void showTutorial() {
        JSONObject settings = StorageController.get(StorageController.Stores.settings);
        // optBoolean yields false when the flag is absent, so a player with no stored flag gets
        // the tutorial.
        if (settings.optBoolean("tutorial")) return;

        ShowcaseDrawer.ShowcaseView showcase = new ShowcaseDrawer.ShowcaseView(this, findViewById(R.id.game_profile));
        showcase.setContentTitle(getString(R.string.tutorial_title));
        showcase.setContentText(getString(R.string.tutorial_text));
        showcase.setStyle(getResources().getColor(R.color.exp_done));
        // A touch outside the circle hides it, and while it shows touches do not reach the game
        // underneath.
        showcase.setHideOnTouchOutside(true);
        showcase.setBlocksTouches(true);
        showcase.show();

        try {
            // The flag is written right after show, so the showcase appears only once even if the
            // player leaves without dismissing it.
            settings.put("tutorial", true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        StorageController.setJSONObj(settings, StorageController.Stores.settings);
        Analytics.sendEvent(Analytics.Events.GAME, Analytics.Actions.TUTORIAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The logout already went to the start screen.
        if (resultCode == RESULT_DISCONNECT) {
            finish();
        }
    }

    @Override
    public void onEngineListed(JSONArray res) {
        // The list answers the engine.list request sent in onCreate.
        StorageController.setJSONArr(res, StorageController.Stores.prizes);
    }
}
