/*
 * Connects the profile socket's eight auth events to the listener's matching methods. Every
 * handler except the auth.disconnected one casts the first event argument to a JSONObject, logs it
 * with the listener's class name and the event name, and forwards it. auth.disconnected forwards
 * nothing. Handlers run on the socket library's event thread, so a listener that touches views
 * must move to the UI thread itself, as the start screen does.
 */
package com.mirodor.iden.api.sockets;

import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.mirodor.iden.App;
import com.mirodor.iden.api.interfaces.ISocketListener;

import org.json.JSONObject;

/**
 * Registers the auth event handlers on the profile socket.
 */
public class Auth {

    private static String TAG = "IDENApp / Socket_Auth";

    public static void init_socket_handle(final ISocketListener listener){

        // Needs the profile socket to be in App.sockets before this runs.
        Socket socket_profile = App.sockets.get("profile");
        // Event names must match what the server sends exactly; a changed string here silently
        // stops that handler firing.
        socket_profile.on("auth.registered", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "auth.registered "+obj.toString());
                listener.onAuthRegistered(obj);
            }
        });

        // The start screen treats this event and auth.registered alike, storing the user and
        // opening the game.
        socket_profile.on("auth.connected", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "auth.connected "+obj.toString());
                listener.onAuthConnected(obj);
            }
        });

        socket_profile.on("auth.invalid", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "auth.invalid "+obj.toString());
                listener.onAuthInvalid(obj);
            }
        });

        // The start screen sends the player back to the form on this event.
        socket_profile.on("auth.expired", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "auth.expired "+obj.toString());
                listener.onAuthExpired(obj);
            }
        });

        socket_profile.on("auth.unauthorized", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "auth.unauthorized "+obj.toString());
                listener.onAuthUnauthorized(obj);
            }
        });

        socket_profile.on("auth.forbiden", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "auth.forbiden "+obj.toString());
                listener.onAuthForbiden(obj);
            }
        });

        socket_profile.on("auth.failed", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "auth.failed "+obj.toString());
                listener.onAuthFailed(obj);
            }
        });

        socket_profile.on("auth.disconnected", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // No argument is read, so any payload sent with this event is ignored.
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "auth.disconnected");
                listener.onAuthDisconnected();
            }
        });
    }
}
