/*
 * Checks the start screen's routes into the game: logging in, coming back with a stored session
 * after a restart, registering, showing each refusal in a dialog, and dropping an expired stored
 * session while keeping settings. Each test drives the screens through helpers inherited from
 * AppTestBase. It then reads the outcome back from StorageController, from App's session and from
 * the test server's own records.
 */
package com.mirodor.iden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mirodor.iden.controllers.StorageController;
import com.mirodor.iden.controllers.StorageController.Stores;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    public void logInReachesTheGameAndAStoredSessionGoesStraightThere() throws Exception {
        // The stored user must carry the nick name and a session the test server has issued, and
        // App must hold that same session.
        login("alice@example.com", "alice123");
        JSONObject user = StorageController.get(Stores.user);
        assertEquals("Alice", user.getString("nick_name"));
        assertTrue(server.sessions.containsKey(user.getString("session")));
        assertEquals(user.getString("session"), App.getSession());

        // A restart: the session comes back from the stored user.
        closeSockets();
        // Clearing App's session before calling onCreate again means the next assertion can pass
        // only if onCreate reloads the session from the stored user.
        App.setSession(null);
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(user.getString("session"), App.getSession());
        // With a session already known, PrehomeActivity is expected to start GameActivity by
        // itself and keep its login form hidden.
        PrehomeActivity prehome = Robolectric.buildActivity(PrehomeActivity.class).setup().get();
        started(GameActivity.class);
        assertEquals(View.GONE, prehome.findViewById(R.id.prehome_form).getVisibility());
    }

    @Test
    public void registeringReachesTheGame() throws Exception {
        PrehomeActivity prehome = startApp();
        type(prehome, "erin@example.com", "erin123");
        prehome.findViewById(R.id.prehome_register).performClick();
        started(GameActivity.class);
        assertEquals("erin@example.com", StorageController.get(Stores.user).getString("email"));
        assertTrue(server.player("erin@example.com") != null);
    }

    @Test
    public void theServersRefusalIsShown() {
        PrehomeActivity prehome = startApp();
        type(prehome, "alice@example.com", "wrong");
        prehome.findViewById(R.id.prehome_login).performClick();
        assertRefused("Wrong email or password");

        // Empty fields are expected to be refused, not submitted, with their own message.
        type(prehome, "", "");
        prehome.findViewById(R.id.prehome_register).performClick();
        assertRefused("Empty email or password");

        type(prehome, "bob@example.com", "taken");
        prehome.findViewById(R.id.prehome_register).performClick();
        assertRefused("Email already taken");
        // After three refusals the start screen must still be open so the user can try again.
        assertFalse(prehome.isFinishing());
    }

    /**
     * Dismissing the dialog that was found ensures no dialog is left open before the next attempt
     * on the same screen.
     */
    private void assertRefused(String message) {
        waitForDialog(message);
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void anExpiredSessionIsForgottenAndTheFormShown() throws Exception {
        // Settings are stored first so the test can show that they outlive the reset.
        JSONObject settings = new JSONObject().put("vibrate", true);
        StorageController.setJSONObj(settings, Stores.settings);
        // A made-up session value is stored, so on start the app holds a session the server does
        // not accept.
        StorageController.setJSONObj(new JSONObject().put("session", "gone"), Stores.user);

        startApp();
        // The user store counts as forgotten when its JSON object has no keys left.
        waitFor("reset", () -> StorageController.get(Stores.user).length() == 0);
        assertTrue(StorageController.get(Stores.settings).getBoolean("vibrate"));
    }
}
