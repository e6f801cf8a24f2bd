package com.mirodor.iden;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.github.nkzawa.thread.EventThread;

import gameserver.GameServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game server stand-in once per test class on the port of the app's server address,
 * and closes the app's sockets after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static so every test of a class shares one server; stopServer resets it to null for the next
     * class.
     */
    protected static GameServer server;

    /** Starts the server once per class; the player has allowed the location, as on a device. */
    @Before
    public void startServer() throws Exception {
        // Granted before every test, since each test runs against a fresh application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (server == null) {
            // The port comes from the app's own server address, so the app connects here without
            // any change.
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_uri)).getPort();
            server = GameServer.start(port, new File("stubs/server/data.json"));
        }
    }

    /**
     * Closes the app's sockets, letting answers still on their way reach no listener of this test,
     * and, as a new process would, forgets the connections that socket.io keeps for each address.
     */
    @After
    public void closeSockets() throws Exception {
        // off() runs before close() so late replies reach no listener of the finished test.
        for (Socket socket : App.sockets.values()) {
            socket.off();
            socket.close();
        }
        App.sockets.clear();
        // Waits until socket.io's event thread has run everything queued before this; after five
        // seconds it goes on anyway.
        CountDownLatch drained = new CountDownLatch(1);
        EventThread.exec(drained::countDown);
        drained.await(5, TimeUnit.SECONDS);
        // Private field of IO; clearing it makes the next IO.socket call open a new manager for
        // the same address.
        Field managers = IO.class.getDeclaredField("managers");
        managers.setAccessible(true);
        ((Map<?, ?>) managers.get(null)).clear();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Wall-clock deadline; the condition is always checked at least once, and the assertion
        // fails once ten seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Runs the tasks posted to the main thread, then sleeps so the socket thread can make
            // progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a DialogIden with this text. */
    protected static void waitForDialog(String text) {
        waitFor(text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may be a kind with no modal_desc view, hence the null check.
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.modal_desc) != null
                    && text.equals(((TextView) dialog.findViewById(R.id.modal_desc)).getText().toString());
        });
    }

    /** Waits for the app to start the screen, skipping other started activities. */
    protected static Intent started(Class<?> screen) {
        // An array, so the lambda can hand the match back.
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            // Every call consumes one started activity; those of other screens are dropped for
            // good.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(screen.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Starts the app on its start screen and waits until it shows the log-in form. */
    protected static PrehomeActivity startApp() {
        // setup() runs create, start and resume.
        PrehomeActivity prehome = Robolectric.buildActivity(PrehomeActivity.class).setup().get();
        View form = prehome.findViewById(R.id.prehome_form);
        waitFor("log-in form", () -> form.getVisibility() == View.VISIBLE);
        return prehome;
    }

    protected static void type(PrehomeActivity prehome, String email, String password) {
        ((EditText) prehome.findViewById(R.id.prehome_email)).setText(email);
        ((EditText) prehome.findViewById(R.id.prehome_password)).setText(password);
    }

    /** Logs in through the start screen, as a player does, and returns the game screen's intent. */
    protected static Intent login(String email, String password) {
        PrehomeActivity prehome = startApp();
        type(prehome, email, password);
        prehome.findViewById(R.id.prehome_login).performClick();
        return started(GameActivity.class);
    }
}
