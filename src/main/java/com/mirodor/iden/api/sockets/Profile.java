/*
 * Subscribes the listener to five profile events of the profile socket, each payload taken as a
 * JSONObject from the first event argument. For profile.updated and profile.read the handler
 * stores the payload as the user before calling the listener, so the store is current by the time
 * the listener runs. The other three events only log and forward.
 */
package com.mirodor.iden.api.sockets;

import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.mirodor.iden.App;
import com.mirodor.iden.controllers.StorageController;
import com.mirodor.iden.api.interfaces.ISocketListener;

import org.json.JSONObject;

/**
 * Registers the profile event handlers on the profile socket.
 */
public class Profile {

    private static String TAG = "IDENApp / Socket_Profile";

    public static void init_socket_handle(final ISocketListener listener){

        // Requires the profile socket to be in App.sockets.
        Socket socket_profile = App.sockets.get("profile");
        socket_profile.on("profile.updated", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "profile.updated "+obj.toString());
                // The answer is the whole user, kept as the stored user that the screens read.
                StorageController.setJSONObj(obj, StorageController.Stores.user);
                listener.onProfileUpdated(obj);
            }
        });

        socket_profile.on("profile.read", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "profile.read "+obj.toString());
                // The answer is the whole user, kept as the stored user that the screens read.
                StorageController.setJSONObj(obj, StorageController.Stores.user);
                listener.onProfileRead(obj);
            }
        });

        socket_profile.on("profile.invalid", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Unlike updated and read, this answer and the two below leave the stored user as
                // it was.
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "profile.invalid "+obj.toString());
                listener.onProfileInvalid(obj);
            }
        });

        socket_profile.on("profile.attached", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "profile.attached "+obj.toString());
                listener.onProfileAttached(obj);
            }
        });

        socket_profile.on("profile.uploaded", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "profile.uploaded "+obj.toString());
                listener.onProfileUploaded(obj);
            }
        });
    }
}
