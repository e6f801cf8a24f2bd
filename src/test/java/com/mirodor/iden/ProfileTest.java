/*
 * Robolectric tests of the profile screen after logging in through the start screen. They check
 * that stored user fields show, and that profile and address edits reach the server and are read
 * back into storage. Password changes are refused locally when the fields disagree or are empty,
 * and by the server when the old password is wrong. Other checks cover the vibrate setting, bug
 * reports and logout.
 */
package com.mirodor.iden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mirodor.iden.controllers.StorageController;
import com.mirodor.iden.controllers.StorageController.Stores;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends AppTestBase {

    /**
     * The login must finish first so storage holds the user and session the profile screen reads.
     * The helper then waits for the address listing before handing the screen back.
     */
    private static ProfileActivity profile(String email, String password) {
        login(email, password);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor("addresses.listed", () -> StorageController.getArray(Stores.address).toString().startsWith("["));
        return profile;
    }

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private static void set(ProfileActivity profile, int id, String text) {
        ((TextView) profile.findViewById(id)).setText(text);
    }

    private static void confirm() {
        // Accepts whatever confirmation the last action raised, such as the report or logout
        // dialogs.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theStoredUserShows() {
        ProfileActivity profile = profile("alice@example.com", "alice123");
        // Each expected value comes from the server's data for this account, shown from the stored
        // user.
        assertEquals("Alice", text(profile, R.id.profile_username));
        assertEquals("120", text(profile, R.id.profile_credits));
        assertEquals("4", text(profile, R.id.profile_levels));
        assertEquals("Alice Martin", text(profile, R.id.profile_realname));
        assertEquals("fr", text(profile, R.id.profile_country));
        assertEquals("alice@example.com", text(profile, R.id.emailEdit));
    }

    @Test
    public void unsetNamesShowTheDefaultTitleAndNoRealName() {
        ProfileActivity profile = profile("dave@example.com", "dave123");
        // With no nickname, the title falls back to the default string. The real-name view is
        // INVISIBLE rather than GONE, so it keeps its place in the layout.
        assertEquals(profile.getString(R.string.profile_ttl), text(profile, R.id.profile_username));
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.profile_realname).getVisibility());
    }

    @Test
    public void anEditIsSentAndTheUserReadAgain() throws Exception {
        ProfileActivity profile = profile("bob@example.com", "bob123");
        set(profile, R.id.usernameEdit, "Bobby");
        ((CheckBox) profile.findViewById(R.id.editnewsletter)).setChecked(true);
        // The success dialog comes first, and the stored user and the view update only after the
        // profile is read again.
        profile.findViewById(R.id.validateEditProfile).performClick();

        waitForDialog(profile.getString(R.string.profile_update_success));
        waitFor("profile.read", () -> StorageController.get(Stores.user).optString("nick_name").equals("Bobby"));
        waitFor("profile view", () -> text(profile, R.id.profile_username).equals("Bobby"));
        assertEquals("Bobby", server.player("bob@example.com").get("nick_name"));
        // Checking the newsletter box turns the player's optins into a one-item list.
        assertEquals(Collections.singletonList("newsletter"), server.player("bob@example.com").get("optins"));
        // Re-reading the user must not drop the session stored at login.
        assertTrue(StorageController.get(Stores.user).getString("session").length() > 0);
    }

    @Test
    public void anUncheckedNewsletterIsRemovedFromTheOptins() {
        ProfileActivity profile = profile("carol@example.com", "carol123");
        // Submitting with the newsletter box unchecked must empty the optins list on the server.
        profile.findViewById(R.id.validateEditProfile).performClick();
        waitFor("optins", () -> server.player("carol@example.com").get("optins").toString().equals("[]"));
    }

    @Test
    public void anAddressIsCreatedWhenNoneIsStoredAndUpdatedByIdWhenOneIs() throws Exception {
        ProfileActivity profile = profile("dave@example.com", "dave123");
        set(profile, R.id.addressAddressEdit, "1 rue Neuve");
        set(profile, R.id.cityAddressEdit, "Nantes");
        profile.findViewById(R.id.profile_edit_address_btn).performClick();
        // This account has no stored address, so the button creates one.
        waitFor("addresses.create", () -> server.addresses.get("p4").size() == 1);
        assertEquals("Nantes", server.addresses.get("p4").get(0).get("city"));
        waitForDialog(profile.getString(R.string.profile_update_success));
        // Sockets and storage are reset between the two logins, as a fresh process would have
        // them.
        closeSockets();
        new StorageController().reset();

        profile = profile("alice@example.com", "alice123");
        // This account already owns an address, so the same button must update it by its id.
        waitFor("stored address", () -> StorageController.getArray(Stores.address).length() == 1);
        set(profile, R.id.addressAddressEdit, "3 rue Haute");
        profile.findViewById(R.id.profile_edit_address_btn).performClick();
        waitFor("addresses.update", () -> "3 rue Haute".equals(server.addresses.get("p1").get(0).get("street")));
        // One address with id "a1" means the edit updated the existing record and did not add a
        // second.
        assertEquals(1, server.addresses.get("p1").size());
        assertEquals("a1", server.addresses.get("p1").get(0).get("id"));
    }

    @Test
    public void aValidPasswordChangeIsSentAndAnInvalidOneRefused() {
        ProfileActivity profile = profile("carol@example.com", "carol123");
        // Three local refusals are tried: new passwords that differ, empty new passwords, and an
        // empty old password. Each must raise the mismatch error dialog.
        for (String[] wrong : Arrays.asList(new String[]{"carol123", "new1", "new2"},
                new String[]{"carol123", "", ""}, new String[]{"", "new1", "new1"})) {
            set(profile, R.id.oldPasswordEdit, wrong[0]);
            set(profile, R.id.newPasswordEdit, wrong[1]);
            set(profile, R.id.newPasswordConfirmEdit, wrong[2]);
            profile.findViewById(R.id.confirmPasswordEdit).performClick();
            waitForDialog(profile.getString(R.string.error_passmatch));
        }
        // A wrong old password is refused by the server, and the fields keep what was typed.
        set(profile, R.id.oldPasswordEdit, "wrong");
        set(profile, R.id.newPasswordEdit, "new1");
        set(profile, R.id.newPasswordConfirmEdit, "new1");
        profile.findViewById(R.id.confirmPasswordEdit).performClick();
        // This message is the server's reply, shown as received.
        waitForDialog("Wrong password or replacement");
        // After a refusal the typed fields are kept so the player can correct only the old
        // password.
        assertEquals("new1", text(profile, R.id.newPasswordEdit));
        set(profile, R.id.oldPasswordEdit, "carol123");
        profile.findViewById(R.id.confirmPasswordEdit).performClick();
        waitForDialog(profile.getString(R.string.profile_edit_pass_confirmed));
        waitFor("profile.password", () -> "new1".equals(server.player("carol@example.com").get("password")));
        // After a confirmed change the password fields are cleared.
        assertEquals("", text(profile, R.id.newPasswordEdit));
    }

    @Test
    public void vibrateIsKeptAndABugReportIsSent() throws Exception {
        ProfileActivity profile = profile("alice@example.com", "alice123");
        ((CheckBox) profile.findViewById(R.id.vibratecheck)).setChecked(true);
        // Ticking the box writes the setting at once, with no submit.
        assertTrue(StorageController.get(Stores.settings).getBoolean("vibrate"));

        profile.findViewById(R.id.report_btn).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Map is blank");
        confirm();
        waitFor("core.report", () -> server.reports.size() == 1);
        assertEquals("Map is blank", server.reports.get(0).get("message"));
    }

    @Test
    public void logoutResetsStorageButSettingsAndEndsOnTheStartScreen() throws Exception {
        ProfileActivity profile = profile("dave@example.com", "dave123");
        // A setting stored before logout, to prove logout leaves the settings store intact.
        StorageController.setJSONObj(new JSONObject().put("vibrate", true), Stores.settings);
        // The session is read now because logout empties the stored user.
        String session = App.getSession();
        profile.findViewById(R.id.profile_logout).performClick();
        confirm();

        started(PrehomeActivity.class);
        // The profile screen finishes with the disconnect result for its caller.
        assertEquals(GameActivity.RESULT_DISCONNECT, shadowOf(profile).getResultCode());
        assertEquals(0, StorageController.get(Stores.user).length());
        assertTrue(StorageController.get(Stores.settings).getBoolean("vibrate"));
        // The server must drop the session once the disconnect is received.
        waitFor("auth.disconnect", () -> !server.sessions.containsKey(session));
    }
}
