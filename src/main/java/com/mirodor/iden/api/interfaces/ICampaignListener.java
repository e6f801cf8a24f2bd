/*
 * Callbacks for campaign events from the server, plus the hook that registers their socket
 * handlers.
 */
package com.mirodor.iden.api.interfaces;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ICampaignListener {

    void initSocketCampaigns();

    void onCampaignListed(JSONArray res);

    void onCampaignLeaved(JSONObject res);

    void onCampaignInaccessible(JSONObject res);

    void onCampaignJoined(JSONObject res);

}
