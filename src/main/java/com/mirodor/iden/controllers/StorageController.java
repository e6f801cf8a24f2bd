/*
 * Persists app data as JSON strings in the private SharedPreferences file "IDEN", with one key per
 * Stores constant. The setters serialize and write asynchronously with apply, while remove and
 * reset write synchronously with commit. get and getArray read a key back and parse it, falling
 * back to an empty object or array. Writing the user store also keeps the stored session in step
 * with App's session.
 */
package com.mirodor.iden.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.mirodor.iden.App;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorageController {

    private static String TAG = "Storage";


    /**
     * Each constant's toString returns its preference key, and every read and write here uses that
     * key.
     */
    public enum Stores {
        user("userData"),prizes("prizesData"),address("addressData"),campaign("campaignData"),ranking("rankData"),settings("settingsData"),notification("notification");

        private final String name;

        private Stores(String s) {
            name = s;
        }

        public String toString() {
            return name;
        }
    }

    public void remove(Stores storeName) { //Remove value of Object
        SharedPreferences.Editor prefEditor = App.getAppContext().getSharedPreferences("IDEN", Context.MODE_PRIVATE).edit();
        prefEditor.remove(storeName.toString());
        prefEditor.commit();
    }

    public static void setJSONObj(JSONObject jsonObject, Stores storeName) {

        if (storeName.equals(Stores.user)) {
            try {
                // Only a top-level session key counts; the word elsewhere, in another key or a
                // nested value, does not.
                if (jsonObject.has("session")) {
                    // Data that carries a session makes it the current App session.
                    App.setSession(jsonObject.getString("session"));
                } else {
                    // When the data has no session, a non-empty session already held by App is
                    // added to the caller's own object before saving. An empty App session adds
                    // nothing.
                    if (App.getSession().length() > 0) {
                        jsonObject.put("session", App.getSession());
                    }
                }
            } catch (Throwable t) {
                // Session errors are only printed; the object is still saved below.
                t.printStackTrace();
            }
        }

        String data = jsonObject.toString();

        SharedPreferences.Editor prefEditor = App.getAppContext().getSharedPreferences("IDEN", Context.MODE_PRIVATE).edit();
        prefEditor.putString(storeName.toString(), data);
        prefEditor.apply();
    }

    public static void setJSONArr(JSONArray jsonArray, Stores storeName) {
        String data = jsonArray.toString();

        SharedPreferences.Editor prefEditor = App.getAppContext().getSharedPreferences("IDEN", Context.MODE_PRIVATE).edit();
        prefEditor.putString(storeName.toString(), data);
        prefEditor.apply();
    }

    /**
     * A missing key falls back to an empty string, which does not parse as JSON. The caller then
     * gets an empty JSONObject and an error is logged. Stored text that is an array, or otherwise
     * not an object, ends the same way.
     */
    public static JSONObject get(Stores storeName) {
        SharedPreferences sharedPref = App.getAppContext().getSharedPreferences("IDEN", Context.MODE_PRIVATE);
        String defaultValue = "";
        String json = sharedPref.getString(storeName.toString(), defaultValue);
        JSONObject userData = new JSONObject();
        try {
            userData = new JSONObject(json);
        } catch (Throwable t) {
            Log.e(TAG, "Could not parse malformed JSON: \"" + json + "\"");
        }
        return userData;
    }

    /**
     * Same fallback as get, but returning an empty JSONArray.
     */
    public static JSONArray getArray(Stores storeName) {
        SharedPreferences sharedPref = App.getAppContext().getSharedPreferences("IDEN", Context.MODE_PRIVATE);
        String defaultValue = "";
        String json = sharedPref.getString(storeName.toString(), defaultValue);
        JSONArray userData = new JSONArray();
        try {
            userData = new JSONArray(json);
        } catch (Throwable t) {
            Log.e(TAG, "Could not parse malformed JSON: \"" + json + "\"");
        }
        return userData;
    }

    /**
     * The settings string is read before the clear so it can be written back. If no settings were
     * stored, an empty string is written under that key. Always returns true.
     */
    public boolean reset () {
        SharedPreferences sharedPref = App.getAppContext().getSharedPreferences("IDEN", Context.MODE_PRIVATE);
        String settings = sharedPref.getString(Stores.settings.toString(),"");
        SharedPreferences.Editor prefEditor = App.getAppContext().getSharedPreferences("IDEN", Context.MODE_PRIVATE).edit();
        prefEditor.clear();
        prefEditor.putString(Stores.settings.toString(), settings);
        prefEditor.commit();
        LoginManager.getInstance().logOut();
        return true;
    }

}
