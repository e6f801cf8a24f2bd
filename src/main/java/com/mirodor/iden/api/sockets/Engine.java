/*
 * Subscribes the listener to four game-engine events on the engine socket, casting each first
 * argument, logging it and forwarding it. engine.listed brings a JSONArray and the other three a
 * JSONObject. The game screen's engine.list request is answered through engine.listed.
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
 * Registers the game engine event handlers on the engine socket.
 */
public class Engine {

    private static String TAG = "IDENApp / Socket_Engine";

    public static void init_socket_handle(final ISocketListener listener){

        // Uses the engine socket, so it must already be in App.sockets.
        Socket socket_engine = App.sockets.get("engine");
        socket_engine.on("engine.rewarded", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "engine.rewarded "+obj.toString());
                listener.onEngineRewarded(obj);
            }
        });

        socket_engine.on("engine.listed", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The list arrives as an array; the game screen stores it for the prizes screen.
                JSONArray obj = (JSONArray) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "engine.listed "+obj.toString());
                listener.onEngineListed(obj);
            }
        });

        socket_engine.on("engine.redeemed", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "engine.redeemed "+obj.toString());
                listener.onEngineRedeemed(obj);
            }
        });

        socket_engine.on("engine.moved", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "engine.moved "+obj.toString());
                listener.onEngineMoved(obj);
            }
        });
    }
}
