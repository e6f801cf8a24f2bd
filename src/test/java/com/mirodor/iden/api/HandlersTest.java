/*
 * Checks that every socket handler group routes each server event to the matching ISocketListener
 * method with the right payload type. It also checks that an expired session or a disconnect
 * clears the stored user but keeps settings. A dynamic proxy stands in for the listener and
 * records every call, and the EVENTS table drives both what the test server pushes and which calls
 * are expected.
 */
package com.mirodor.iden.api;

import static org.junit.Assert.assertTrue;

import com.mirodor.iden.AppTestBase;
import com.mirodor.iden.GameActivity;
import com.mirodor.iden.api.interfaces.ISocketListener;
import com.mirodor.iden.api.sockets.Addresses;
import com.mirodor.iden.api.sockets.Auth;
import com.mirodor.iden.api.sockets.Campaigns;
import com.mirodor.iden.api.sockets.Engine;
import com.mirodor.iden.api.sockets.Options;
import com.mirodor.iden.api.sockets.Profile;
import com.mirodor.iden.api.sockets.Spots;
import com.mirodor.iden.controllers.StorageController;
import com.mirodor.iden.controllers.StorageController.Stores;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HandlersTest extends AppTestBase {

    /** namespace, event, listener method, payload: an object, a list, or none. */
    private static final String[] EVENTS = (
            "/profile auth.registered onAuthRegistered O,/profile auth.connected onAuthConnected O,"
            + "/profile auth.invalid onAuthInvalid O,/profile auth.expired onAuthExpired O,"
            + "/profile auth.unauthorized onAuthUnauthorized O,/profile auth.forbiden onAuthForbiden O,"
            + "/profile auth.failed onAuthFailed O,/profile auth.disconnected onAuthDisconnected -,"
            + "/profile addresses.listed onAddressesListed A,/profile addresses.created onAddressesCreated O,"
            + "/profile addresses.updated onAddressesUpdated -,/profile addresses.removed onAddressesRemoved O,"
            + "/profile addresses.invalid onAddressesInvalid O,/profile addresses.inaccessible onAddressesInaccessible O,"
            + "/profile campaigns.listed onCampaignListed A,/profile campaigns.joined onCampaignJoined O,"
            + "/profile campaigns.leaved onCampaignLeaved O,/profile campaigns.inaccessible onCampaignInaccessible O,"
            + "/profile options.listed onOptionsListed O,/profile options.acquired onOptionsAcquired O,"
            + "/profile options.inaccessible onOptionsInaccessible O,/profile profile.updated onProfileUpdated O,"
            + "/profile profile.read onProfileRead O,/profile profile.invalid onProfileInvalid O,"
            + "/profile profile.attached onProfileAttached O,/profile profile.uploaded onProfileUploaded O,"
            + "/engine engine.rewarded onEngineRewarded O,/engine engine.listed onEngineListed A,"
            + "/engine engine.redeemed onEngineRedeemed O,/engine engine.moved onEngineMoved O,"
            + "/engine spots.inaccessible onSpotsInaccessible O,/engine spots.listed onSpotsListed O,"
            + "/engine spots.created onSpotsCreated O,/engine spots.updated onSpotsUpdated O,"
            + "/engine spots.removed onSpotsRemoved O,/engine spots.invalid onSpotsInvalid O").split(",");

    @Test
    public void eachGroupHandsEachEventToItsListenerMethod() {
        // Handlers may call the listener on another thread while waitFor reads the list from the
        // test thread, so the list is synchronized.
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        ISocketListener listener = (ISocketListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISocketListener.class}, (proxy, method, args) -> {
                    // Each call is recorded as the method name plus the simple class name of its
                    // first argument only. For example, onAuthConnected given a JSONObject becomes
                    // "onAuthConnected JSONObject", and a call with no arguments such as
                    // onSocketConnected is just the name.
                    calls.add(method.getName() + (args == null ? "" : " " + args[0].getClass().getSimpleName()));
                    // Returning null suits void listener methods; a method with a primitive return
                    // type would fail to unbox it.
                    return null;
                });
        // Both sockets and all seven handler groups share the one recording listener, so every
        // event lands in the same calls list.
        Connection.initProfileSocket(listener);
        Connection.initEngineSocket(listener);
        for (Runnable group : new Runnable[]{() -> Addresses.init_socket_handle(listener),
                () -> Auth.init_socket_handle(listener), () -> Campaigns.init_socket_handle(listener),
                () -> Engine.init_socket_handle(listener), () -> Options.init_socket_handle(listener),
                () -> Profile.init_socket_handle(listener), () -> Spots.init_socket_handle(listener)}) {
            group.run();
        }
        // Nothing is pushed until both sockets have reported, one onSocketConnected each.
        waitFor("both sockets", () -> Collections.frequency(calls, "onSocketConnected") == 2);

        List<String> expected = new ArrayList<>();
        for (String line : EVENTS) {
            // The fields are namespace, event, listener method and payload kind. For example,
            // "/engine spots.listed onSpotsListed O" pushes an object on /engine and expects
            // "onSpotsListed JSONObject".
            String[] e = line.split(" ");
            // "-" means the event carries no payload, so the method is expected to be called
            // without arguments.
            if (e[3].equals("-")) {
                server.push(e[0], e[1]);
                expected.add(e[2]);
            } else if (e[3].equals("A")) {
                // "A": an empty list is pushed and must reach the listener as a JSONArray.
                server.push(e[0], e[1], Collections.emptyList());
                expected.add(e[2] + " JSONArray");
            } else {
                // "O": a one-key object, whose message is the event name, must reach the listener
                // as a JSONObject.
                server.push(e[0], e[1], Map.of("message", e[1]));
                expected.add(e[2] + " JSONObject");
            }
        }
        // containsAll ignores order and extra entries such as the two onSocketConnected calls. A
        // method called once for several events would still pass.
        waitFor("every event", () -> calls.containsAll(expected));
    }

    @Test
    public void anExpiredSessionOrADisconnectResetsStorageButSettings() throws Exception {
        // The intent returned by login starts GameActivity, so the pushes below reach a logged-in,
        // running game.
        Robolectric.buildActivity(GameActivity.class, login("alice@example.com", "alice123")).setup().get();
        // Settings are written after the activity is set up, so they are in place when the expiry
        // reset runs.
        StorageController.setJSONObj(new JSONObject().put("vibrate", true), Stores.settings);
        server.push("/profile", "auth.expired", Map.of("message", "Expired"));
        waitFor("reset", () -> StorageController.get(Stores.user).length() == 0);
        assertTrue(StorageController.get(Stores.settings).getBoolean("vibrate"));

        // A user is stored again so that the second wait can pass only if the disconnect clears it
        // anew.
        StorageController.setJSONObj(new JSONObject().put("id", "p1"), Stores.user);
        server.push("/profile", "auth.disconnected");
        waitFor("reset", () -> StorageController.get(Stores.user).length() == 0);
    }
}
