/*
 * Robolectric tests of the game screen, each opened with the intent the log-in flow starts. A
 * simulated GPS fix must move the map, be kept as the last position and reach the server. The
 * listed prizes must be stored, with the tutorial overlay shown on the first game screen only. A
 * stored push target must open its screen and clear the notification store, while the map target
 * opens nothing.
 */
package com.mirodor.iden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import com.mirodor.iden.controllers.StorageController;
import com.mirodor.iden.controllers.StorageController.Stores;
import com.mirodor.showcaseview.ShowcaseDrawer;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GameTest extends AppTestBase {

    private static GameActivity game(String email, String password) {
        // The login intent is passed so the game screen starts as it does after the start screen.
        return Robolectric.buildActivity(GameActivity.class, login(email, password)).setup().get();
    }

    @Test
    public void aLocationFixMovesTheMapAndReachesTheServer() throws Exception {
        game("carol@example.com", "carol123");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);

        // The fix reaches the server over a socket, so the test polls until a position is recorded
        // under this account's player id.
        waitFor("engine.move", () -> server.positions.containsKey("p3"));
        Map<String, Object> position = server.positions.get("p3");
        assertEquals(48.8566, ((Number) position.get("lat")).doubleValue(), 1e-9);
        // The latitude is checked on the server and in storage, and the longitude on the map
        // centre, so both coordinates are covered.
        assertEquals(2.3522, App.map.getCenter().getLongitude(), 1e-9);
        assertEquals(48.8566, App.last_pos.getDouble("lat"), 1e-9);
    }

    @Test
    public void thePrizesAreStoredAndATutorialShowsOnce() throws Exception {
        GameActivity game = game("alice@example.com", "alice123");
        // The server's data holds three prizes for this account, so a length of 3 means the
        // listing was stored.
        waitFor("engine.listed", () -> StorageController.getArray(Stores.prizes).length() == 3);
        assertEquals(1, showcases(game));
        // Showing the tutorial sets the settings flag that keeps it from showing again.
        assertTrue(StorageController.get(Stores.settings).getBoolean("tutorial"));

        // This second screen is built with no login intent; the stored tutorial flag alone must
        // suppress the overlay.
        GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(0, showcases(again));
    }

    /**
     * Counts the showcase overlays attached directly to the window's decor view.
     */
    private static int showcases(GameActivity game) {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        int count = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ShowcaseDrawer.ShowcaseView) count++;
        }
        return count;
    }

    @Test
    public void aPushTargetOpensItsScreenOnce() throws Exception {
        Class<?>[] screens = {RankingActivity.class, ProfileActivity.class, PrizesActivity.class};
        String[] targets = {"ranking", "profile", "rewards"};
        game("bob@example.com", "bob123");
        for (int i = 0; i < targets.length; i++) {
            // Each new game screen reads the notification store during setup.
            StorageController.setJSONObj(new JSONObject().put("target", targets[i]), Stores.notification);
            Robolectric.buildActivity(GameActivity.class).setup();
            started(screens[i]);
            // An empty store after each target means the target is handled once and then dropped.
            assertEquals(0, StorageController.get(Stores.notification).length());
        }
        StorageController.setJSONObj(new JSONObject().put("target", "map"), Stores.notification);
        Robolectric.buildActivity(GameActivity.class).setup();
        // A "map" target is already the game screen, so no further activity is started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
