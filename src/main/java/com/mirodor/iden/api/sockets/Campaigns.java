/*
 * Connects campaign events on the shared "profile" socket in App.sockets to an ICampaignListener.
 * Each of the four handlers casts the first event argument to the expected JSON type, logs it
 * tagged with the listener's class name, and forwards it to the matching callback. After a join or
 * a leave, the handler first emits "campaigns.list" on the same socket to request a fresh list,
 * then notifies the listener. The handlers keep a reference to the listener for as long as the
 * socket holds them.
 */
package com.mirodor.iden.api.sockets;

import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.mirodor.iden.App;
import com.mirodor.iden.api.interfaces.ICampaignListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class Campaigns {

    private static String TAG = "IDENApp / Socket_Campaigns";

    public static void init_socket_handle(final ICampaignListener listener){

        Socket socket_profile = App.sockets.get("profile");
        // The list payload is expected as a JSON array, while the other three events carry
        // objects. A payload of another type makes the cast throw before the listener runs.
        socket_profile.on("campaigns.listed", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                //Received the list of campaigns
                JSONArray obj = (JSONArray) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "campaigns.listed "+obj.toString());

                listener.onCampaignListed(obj);
            }
        });

        socket_profile.on("campaigns.joined", new Emitter.Listener() {
            @Override
            public void call(Object... args) {//The user joined a campaign
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "campaigns.joined "+obj.toString());
                // Requests the updated list. A reply arriving as campaigns.listed goes to
                // onCampaignListed through the handler above.
                App.sockets.get("profile").emit("campaigns.list");

                listener.onCampaignJoined(obj);

            }
        });

        socket_profile.on("campaigns.leaved", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "campaigns.leaved "+obj.toString());
                App.sockets.get("profile").emit("campaigns.list");

                listener.onCampaignLeaved(obj);
            }
        });

        socket_profile.on("campaigns.inaccessible", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                //The call failed
                JSONObject obj = (JSONObject) args[0];
                Log.d(TAG+" "+listener.getClass().getSimpleName(), "campaigns.inaccessible "+obj.toString());
                listener.onCampaignInaccessible(obj);
            }
        });

    }
}
