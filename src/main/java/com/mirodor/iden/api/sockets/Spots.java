/*
 * Subscribes the listener to six spot events on the engine socket. Each handler casts the first
 * argument to a JSONObject, logs the event with the listener's class name and forwards it
 * unchanged. Nothing is stored here, so keeping spot data is up to the listener. Call it only
 * after the engine socket is in App.sockets; each call adds handlers that stay on the shared
 * socket.
 */
package com.mirodor.iden.api.sockets;

import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.mirodor.iden.App;
import com.mirodor.iden.api.interfaces.ISocketListener;

import org.json.JSONObject;

/**
 * Registers the spot event handlers on the engine socket.
 */
public class Spots {

    private static String TAG = "IDENApp / Socket_Spots";

    public static void init_socket_handle(final ISocketListener listener){

        // Spot events belong to the engine namespace, not the profile one.
        Socket socket_engine = App.sockets.get("engine");
        socket_engine.on("spots.inaccessible", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "spots.inaccessible "+obj.toString());
                listener.onSpotsInaccessible(obj);
            }
        });

        socket_engine.on("spots.listed", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Even the list event carries one object, not an array as engine.listed does.
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "spots.listed "+obj.toString());
                listener.onSpotsListed(obj);
            }
        });

        socket_engine.on("spots.created", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "spots.created "+obj.toString());
                listener.onSpotsCreated(obj);
            }
        });

        socket_engine.on("spots.updated", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "spots.updated "+obj.toString());
                listener.onSpotsUpdated(obj);
            }
        });

        socket_engine.on("spots.removed", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "spots.removed "+obj.toString());
                listener.onSpotsRemoved(obj);
            }
        });

        socket_engine.on("spots.invalid", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "spots.invalid "+obj.toString());
                listener.onSpotsInvalid(obj);
            }
        });
    }
}
