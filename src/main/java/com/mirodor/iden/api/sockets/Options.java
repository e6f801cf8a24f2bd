/*
 * Subscribes the listener to the three option events of the profile socket. Each handler takes the
 * first event argument as a JSONObject, logs it under the listener's class name and forwards it.
 * Repeated calls stack handlers on the shared socket, so every registered listener hears every
 * event.
 */
package com.mirodor.iden.api.sockets;

import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.mirodor.iden.App;
import com.mirodor.iden.api.interfaces.ISocketListener;

import org.json.JSONObject;

/**
 * Registers the option event handlers on the profile socket.
 */
public class Options {

    private static String TAG = "IDENApp / Socket_Options";

    public static void init_socket_handle(final ISocketListener listener){

        // Requires the profile socket to be in App.sockets.
        Socket socket_profile = App.sockets.get("profile");
        socket_profile.on("options.listed", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "options.listed "+obj.toString());
                listener.onOptionsListed(obj);
            }
        });

        socket_profile.on("options.acquired", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "options.acquired "+obj.toString());
                listener.onOptionsAcquired(obj);
            }
        });

        socket_profile.on("options.inaccessible", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "options.inaccessible "+obj.toString());
                listener.onOptionsInaccessible(obj);
            }
        });
    }
}
