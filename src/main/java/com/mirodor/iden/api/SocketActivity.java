/*
 * Base activity for screens that exchange events with the game server over socket.io. On creation
 * it asks Connection to set up the profile and engine sockets, then registers handler groups that
 * pass server events back to this activity through the ISocketListener callbacks. Each callback is
 * a no-op here except auth-expired and auth-disconnected, which wipe stored data; subclasses
 * override the ones they need. Moving between the prehome and game screens depends on the static
 * App.currentActivityContainer marker, which pause and stop clear.
 */
package com.mirodor.iden.api;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.mirodor.iden.App;
import com.mirodor.iden.GameActivity;
import com.mirodor.iden.PrehomeActivity;
import com.mirodor.iden.api.interfaces.ISocketListener;
import com.mirodor.iden.api.sockets.Addresses;
import com.mirodor.iden.api.sockets.Auth;
import com.mirodor.iden.api.sockets.Campaigns;
import com.mirodor.iden.api.sockets.Engine;
import com.mirodor.iden.api.sockets.Options;
import com.mirodor.iden.api.sockets.Profile;
import com.mirodor.iden.api.sockets.Spots;
import com.mirodor.iden.controllers.StorageController;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SocketActivity extends AppCompatActivity implements ISocketListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Connect to server
        Connection.initProfileSocket(this);
        Connection.initEngineSocket(this);
        // Handler registration has to come after the Connection calls, because
        // Campaigns.init_socket_handle, for one, fetches the "profile" socket from App.sockets and
        // attaches listeners to it right away. Spots handlers are not registered here.
        initSocketAddresses();
        initSocketAuth();
        initSocketCampaigns();
        initSocketEngine();
        initSocketOptions();
        initSocketProfile();
        
    }

    @Override
    public void initSocketAddresses() {
        Addresses.init_socket_handle(this);
    }

    @Override
    public void initSocketAuth() {
        Auth.init_socket_handle(this);
    }

    @Override
    public void initSocketCampaigns() {
        Campaigns.init_socket_handle(this);
    }

    @Override
    public void initSocketEngine() {
        Engine.init_socket_handle(this);
    }

    @Override
    public void initSocketOptions() {
        Options.init_socket_handle(this);
    }

    @Override
    public void initSocketProfile() {
        Profile.init_socket_handle(this);
    }

    /**
     * onCreate does not call this, so spots events reach this activity only after something else
     * calls it.
     */
    public void initSocketSpots() {
        Spots.init_socket_handle(this);
    }

    /**
     * Starts PrehomeActivity unless the marker already names it, so repeated calls while prehome
     * is marked start nothing. Setting the marker before the launch makes an immediate second call
     * a no-op.
     */
    public void gotoPrehome() {
        if(!PrehomeActivity.class.getSimpleName().equals(App.currentActivityContainer)) {
            App.currentActivityContainer = PrehomeActivity.class.getSimpleName();
            Intent PrehomeIntent = new Intent(App.getAppContext(), PrehomeActivity.class);
            // The launch goes through the application context rather than an activity, which
            // Android allows only with FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP removes the activities
            // above an existing PrehomeActivity in its task.
            PrehomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            App.getAppContext().startActivity(PrehomeIntent);
        }
    }

    /**
     * Launches GameActivity only while the marker names prehome. In any other state, including the
     * null that onPause or onStop leaves, the call does nothing. Within this class only
     * gotoPrehome sets the marker to the prehome name.
     */
    public void gotoGame() {
        if(PrehomeActivity.class.getSimpleName().equals(App.currentActivityContainer)) {
            App.currentActivityContainer = GameActivity.class.getSimpleName();
            Intent GameIntent = new Intent(App.getAppContext(), GameActivity.class);
            GameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            App.getAppContext().startActivity(GameIntent);
        }
    }

    protected void onStart() {
        Log.d(this.getLocalClassName(), "onStart");
        super.onStart();
    }

    protected void onResume() {
        Log.d(this.getLocalClassName(), "onResume");
        super.onResume();
    }

    protected void onPause() {
        // With the marker cleared, a later gotoPrehome launches again, and gotoGame is ignored
        // until the marker is set back to prehome.
        App.currentActivityContainer = null;
        Log.d(this.getLocalClassName(), "onPause");
        super.onPause();
    }

    protected void onStop() {
        App.currentActivityContainer = null;
        Log.d(this.getLocalClassName(), "onStop");
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }



    //ON EVENT
    public void onSocketConnected(){}
    public void onSocketDisconnected(){}

    //ON AUTH EVENT
    public void onAuthRegistered(JSONObject res){}
    public void onAuthConnected(JSONObject res){}
    public void onAuthInvalid(JSONObject res){}
    /**
     * StorageController.reset clears every stored entry except settings and logs out of the
     * Facebook login.
     */
    public void onAuthExpired(JSONObject res){
        (new StorageController()).reset();
    }
    public void onAuthUnauthorized(JSONObject res){}
    public void onAuthForbiden(JSONObject res){}
    public void onAuthFailed(JSONObject res){}
    /**
     * Same reset as onAuthExpired.
     */
    public void onAuthDisconnected(){
        (new StorageController()).reset();
    }

    //ON CAMPAIGN EVENT
    public void onCampaignListed(JSONArray res){}
    public void onCampaignLeaved(JSONObject res){}
    public void onCampaignInaccessible(JSONObject res){}
    public void onCampaignJoined(JSONObject res){}

    //ON ENGINE EVENT
    public void onEngineRewarded(JSONObject res){}
    public void onEngineListed(JSONArray res){}
    public void onEngineRedeemed(JSONObject res){}
    public void onEngineMoved(JSONObject res){}

    //ON OPTIONS EVENT
    public void onOptionsListed(JSONObject res){}
    public void onOptionsAcquired(JSONObject res){}
    public void onOptionsInaccessible(JSONObject res){}

    //ON PROFILE EVENT
    public void onProfileUpdated(JSONObject res){}
    public void onProfileRead(JSONObject res){}
    public void onProfileInvalid(JSONObject res){}
    public void onProfileAttached(JSONObject res){}
    public void onProfileUploaded(JSONObject res){}

    //ON ADDRESSES EVENT
    public void onAddressesListed(JSONArray res){}
    public void onAddressesCreated(JSONObject res){}
    public void onAddressesUpdated(){}
    public void onAddressesRemoved(JSONObject res){}
    public void onAddressesInvalid(JSONObject res){}
    public void onAddressesInaccessible(JSONObject res){}

    //ON SPOTS EVENT
    public void onSpotsInaccessible(JSONObject res) {}
    public void onSpotsListed(JSONObject res) {}
    public void onSpotsCreated(JSONObject res) {}
    public void onSpotsUpdated(JSONObject res) {}
    public void onSpotsRemoved(JSONObject res) {}
    public void onSpotsInvalid(JSONObject res) {}
}
