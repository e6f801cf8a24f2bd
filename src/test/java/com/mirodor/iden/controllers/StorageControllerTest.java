/*
 * Exercises StorageController and JSONUtils directly under Robolectric, without AppTestBase. It
 * covers how a stored user sets or keeps App's session, which stores reset clears, and how the
 * newsletter opt-in is found in and removed from a JSON array wherever it sits.
 */
package com.mirodor.iden.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirodor.iden.App;
import com.mirodor.iden.controllers.StorageController.Stores;
import com.mirodor.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageControllerTest {

    @Test
    public void aStoredUserSetsTheSessionOrKeepsTheCurrentOne() throws Exception {
        // A fresh test starts with an empty session in App.
        assertEquals("", App.getSession());
        StorageController.setJSONObj(new JSONObject().put("id", "p1"), Stores.user);
        // A user stored without a session gets none added.
        assertTrue(StorageController.get(Stores.user).isNull("session"));

        // Storing a user that has a session makes it App's session.
        StorageController.setJSONObj(new JSONObject().put("id", "p1").put("session", "s1"), Stores.user);
        assertEquals("s1", App.getSession());
        // A later user object without a session must not erase the stored one: "s1" is still read
        // back from the user store.
        StorageController.setJSONObj(new JSONObject().put("id", "p1").put("nick_name", "A"), Stores.user);
        assertEquals("s1", StorageController.get(Stores.user).getString("session"));
    }

    @Test
    public void resetKeepsOnlyTheSettings() throws Exception {
        StorageController.setJSONObj(new JSONObject().put("vibrate", true), Stores.settings);
        StorageController.setJSONArr(new JSONArray().put(1), Stores.prizes);
        StorageController.setJSONObj(new JSONObject().put("target", "map"), Stores.notification);
        // reset reports true and empties the prizes and notification stores, but leaves settings
        // untouched.
        assertTrue(new StorageController().reset());
        assertEquals(0, StorageController.getArray(Stores.prizes).length());
        assertEquals(0, StorageController.get(Stores.notification).length());
        assertTrue(StorageController.get(Stores.settings).getBoolean("vibrate"));
    }

    @Test
    public void theNewsletterOptInIsFoundAndRemovedWherever() throws Exception {
        JSONUtils utils = new JSONUtils();
        assertTrue(utils.isInArray(new JSONArray("[\"sms\",\"newsletter\"]"), "newsletter"));
        assertTrue(!utils.isInArray(new JSONArray("[\"sms\"]"), "newsletter"));
        for (String optins : new String[]{"[\"newsletter\",\"sms\"]", "[\"sms\",\"newsletter\"]", "[\"newsletter\"]"}) {
            JSONArray left = utils.removeStringFromArray(new JSONArray(optins), "newsletter");
            // The expected value comes from the input: removing the word from ["newsletter","sms"]
            // leaves ["","sms"], 10 characters, so ["sms"] is expected; ["newsletter"] leaves
            // [""], 4 characters, so [] is expected. The input string is the failure message.
            assertEquals(optins, optins.replace("newsletter", "").length() > 4 ? "[\"sms\"]" : "[]", left.toString());
        }
    }
}
