/*
 * Subscribes the given listener to six address events on the profile socket. Each handler takes
 * the first event argument, casts it to the type the listener method expects, logs it under the
 * listener's class name and passes it on. Call it only once the profile socket is in App.sockets.
 * Each call adds a further set of handlers to the shared socket.
 */
package com.mirodor.iden.api.sockets;

import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.mirodor.iden.App;
import com.mirodor.iden.api.interfaces.ISocketListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers the address event handlers on the profile socket.
 */
public class Addresses {

    private static String TAG = "IDENApp / Socket_Addresses";

    public static void init_socket_handle(final ISocketListener listener){

        // get returns null when the profile socket has not been created yet, and the first on call
        // would then throw.
        Socket socket_profile = App.sockets.get("profile");
        socket_profile.on("addresses.listed", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The list event carries an array, the others an object; a payload of another type
                // fails this cast inside the callback.
                JSONArray obj = (JSONArray) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "addresses.listed "+obj.toString());
                listener.onAddressesListed(obj);
            }
        });

        socket_profile.on("addresses.created", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "addresses.created "+obj.toString());
                listener.onAddressesCreated(obj);
            }
        });

        socket_profile.on("addresses.updated", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The update event passes nothing on, so the listener must fetch fresh data itself
                // if it needs it.
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "addresses.updated");
                listener.onAddressesUpdated();
            }
        });

        socket_profile.on("addresses.removed", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "addresses.removed "+obj.toString());
                listener.onAddressesRemoved(obj);
            }
        });

        socket_profile.on("addresses.invalid", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "addresses.invalid "+obj.toString());
                listener.onAddressesInvalid(obj);
            }
        });

        // An answer refused for access still reaches the listener as an object, to show or act on.
        socket_profile.on("addresses.inaccessible", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "addresses.inaccessible "+obj.toString());
                listener.onAddressesInaccessible(obj);
            }
        });
    }
}
