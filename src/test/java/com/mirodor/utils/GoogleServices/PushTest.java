/*
 * Checks the push and analytics paths. After login, GameActivity's push registration must attach a
 * token to both the device (core.attach) and the player (profile.attach). A received push
 * broadcast must be handed to GcmIntentService, which posts a notification and stores its data.
 * Analytics views and events must become tracker hits with the expected parameter keys.
 */
package com.mirodor.utils.GoogleServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mirodor.iden.AppTestBase;
import com.mirodor.iden.GameActivity;
import com.mirodor.iden.controllers.StorageController;
import com.mirodor.iden.controllers.StorageController.Stores;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {

    @Test
    public void registrationAttachesTheTokenToTheDeviceAndThePlayer() {
        Robolectric.buildActivity(GameActivity.class, login("bob@example.com", "bob123")).setup();
        // The server records attach requests by event name, so two entries means both attaches
        // arrived.
        waitFor("core.attach and profile.attach", () -> server.attached.size() == 2);
        for (String event : new String[]{"core.attach", "profile.attach"}) {
            Map<String, Object> attached = server.attached.get(event);
            assertEquals("notifier", attached.get("object"));
            assertEquals("google", attached.get("type"));
            // Each token must begin with the app's sender_id string resource.
            assertTrue(attached.get("token").toString().startsWith(RuntimeEnvironment.getApplication().getString(com.mirodor.iden.R.string.sender_id)));
        }
    }

    @Test
    public void aMessagePostsTheNotificationAndStoresItsData() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers; the data extra is a JSON
        // string.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "New prize").putExtra("message", "You won credits")
                .putExtra("data", "{\"target\":\"rewards\"}").setPackage(app.getPackageName());
        app.sendOrderedBroadcast(push, null);
        // The receiver only starts a service, and this waits until a started service has been
        // recorded.
        waitFor("receiver", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent handed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());

        // Robolectric records started services without running them, so the test builds
        // GcmIntentService with the same intent and calls onHandleIntent itself.
        Robolectric.buildIntentService(GcmIntentService.class, handed).create().get().onHandleIntent(handed);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals("New prize", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You won credits", notification.extras.getString(Notification.EXTRA_TEXT));
        // The data extra's JSON is expected to end up in the notification store.
        assertEquals("rewards", StorageController.get(Stores.notification).getString("target"));
    }

    @Test
    public void viewsAndEventsReachTheTracker() {
        Analytics.sendView(Analytics.Screens.RANKING);
        // The stub Tracker keeps every sent hit in hits, so the last entry is the hit just sent;
        // "&cd" carries the screen name.
        Map<String, String> view = Analytics.tracker.hits.get(Analytics.tracker.hits.size() - 1);
        assertEquals("ranking", view.get("&cd"));

        Analytics.sendEvent(Analytics.Events.NEWSLETTER_ON, Analytics.Actions.EDIT);
        Map<String, String> event = Analytics.tracker.hits.get(Analytics.tracker.hits.size() - 1);
        // The category is whatever string Events.NEWSLETTER_ON carries, spelled as asserted here.
        assertEquals("newslettre_on", event.get("&ec"));
        assertEquals("edit", event.get("&ea"));
        // The two-argument sendEvent sets no label; the three-argument form puts its third
        // argument under "&el".
        assertTrue(!event.containsKey("&el"));
        Analytics.sendEvent(Analytics.Events.PREHOME, Analytics.Actions.AUTH, "classic");
        assertEquals("classic", Analytics.tracker.hits.get(Analytics.tracker.hits.size() - 1).get("&el"));
    }
}
