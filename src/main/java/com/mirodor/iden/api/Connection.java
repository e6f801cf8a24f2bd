package com.mirodor.iden.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.mirodor.iden.App;
import com.mirodor.iden.R;
import com.mirodor.iden.api.interfaces.IConnectionListener;

import java.net.URISyntaxException;

/**
 * Opens the two sockets to the game server, once each: the "profile" and "engine" namespaces of
 * the server address setting. Later calls reuse the socket kept in App.sockets.
 */
public class Connection {

    private static String TAG = "IDENApp / Connection";

    public static void initProfileSocket(IConnectionListener listener) {
        initSocket("profile", listener);
    }

    public static void initEngineSocket(IConnectionListener listener) {
        initSocket("engine", listener);
    }

    private static void initSocket(final String name, final IConnectionListener listener) {
        Socket socket = App.sockets.get(name);
        if (socket == null) {
            try {
                // The namespace is appended to the server address setting, as in server_uri +
                // "/engine". A malformed address fails at once with IllegalStateException.
                socket = IO.socket(App.getAppContext().getString(R.string.server_uri) + "/" + name);
            } catch (URISyntaxException e) {
                throw new IllegalStateException("Bad server address", e);
            }
            App.sockets.put(name, socket);
        }

        // Each call adds another pair of handlers to a reused socket. Listeners from earlier calls
        // keep hearing its connects and disconnects too.
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d(TAG, name + " connected");
                listener.onSocketConnected();
            }
        });
        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d(TAG, name + " disconnected");
                listener.onSocketDisconnected();
            }
        });

        // A socket already connected for an earlier screen tells the new listener too, once the
        // screen has finished its own onCreate.
        if (socket.connected()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSocketConnected();
                }
            });
        } else {
            // The connect report then comes on the socket's own thread, not the main thread, so
            // listeners must post their UI work.
            socket.connect();
        }
    }
}
