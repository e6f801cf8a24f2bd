/*
 * Collects every callback a screen must provide to receive server events. Connection and campaign
 * events come from the two parent interfaces, and the rest are grouped by feature. SocketActivity
 * implements the init methods by passing itself to the matching socket handler class. Campaign,
 * engine and address lists arrive as a JSONArray, while options and spots lists arrive as a
 * JSONObject.
 */
package com.mirodor.iden.api.interfaces;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ISocketListener extends IConnectionListener, ICampaignListener {

    void initSocketAddresses();
    void initSocketAuth();
    void initSocketEngine();
    void initSocketOptions();
    void initSocketProfile();

    //ON AUTH EVENT
    void onAuthRegistered(JSONObject res);

    void onAuthConnected(JSONObject res);

    void onAuthInvalid(JSONObject res);

    void onAuthExpired(JSONObject res);

    void onAuthUnauthorized(JSONObject res);

    void onAuthForbiden(JSONObject res);

    void onAuthFailed(JSONObject res);

    /**
     * Takes no payload, unlike the other auth callbacks.
     */
    void onAuthDisconnected();

    //ON ENGINE EVENT
    void onEngineRewarded(JSONObject res);

    void onEngineListed(JSONArray res);

    void onEngineRedeemed(JSONObject res);

    void onEngineMoved(JSONObject res);

    //ON OPTIONS EVENT
    void onOptionsListed(JSONObject res);

    void onOptionsAcquired(JSONObject res);

    void onOptionsInaccessible(JSONObject res);

    //ON PROFILE EVENT
    void onProfileUpdated(JSONObject res);

    void onProfileRead(JSONObject res);

    void onProfileInvalid(JSONObject res);

    void onProfileAttached(JSONObject res);

    void onProfileUploaded(JSONObject res);

    //ON ADDRESSES EVENT
    void onAddressesListed(JSONArray res);

    void onAddressesCreated(JSONObject res);

    /**
     * Takes no payload, unlike the other address callbacks.
     */
    void onAddressesUpdated();

    void onAddressesRemoved(JSONObject res);

    void onAddressesInvalid(JSONObject res);

    void onAddressesInaccessible(JSONObject res);

    //ON SPOTS EVENT
    void onSpotsInaccessible(JSONObject res);

    void onSpotsListed(JSONObject res);

    void onSpotsCreated(JSONObject res);

    void onSpotsUpdated(JSONObject res);

    void onSpotsRemoved(JSONObject res);

    void onSpotsInvalid(JSONObject res);



}
