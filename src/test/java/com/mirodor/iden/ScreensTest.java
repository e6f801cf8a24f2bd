/*
 * Robolectric tests of the ranking, prizes and sponsorship screens, each opened after a login. The
 * ranking tests push replies of each type and check which tab they fill. The prizes tests feed a
 * stored prize array and check how each kind of prize and status is shown. The sponsorship tests
 * cover copying, sharing and sending a code, down to the screen that follows.
 */
package com.mirodor.iden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.iden.controllers.StorageController;
import com.mirodor.iden.controllers.StorageController.Stores;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTestBase {

    private static int count(android.app.Activity screen, int list) {
        ListView view = (ListView) screen.findViewById(list);
        // Returns -1 while the list has no adapter, so a wait can tell an unfilled list from an
        // empty one.
        return view.getAdapter() == null ? -1 : view.getAdapter().getCount();
    }

    private static View row(android.app.Activity screen, int list, int position) {
        ListView view = (ListView) screen.findViewById(list);
        // Builds a fresh row with no recycled view, so each call reflects the adapter's current
        // data.
        return view.getAdapter().getView(position, null, view);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void bothRankingTabsFillAndTheOwnRowIsHighlighted() {
        login("alice@example.com", "alice123");
        ActivityController<RankingActivity> screen = Robolectric.buildActivity(RankingActivity.class).setup();
        RankingActivity ranking = screen.get();
        // The server's data gives four rows on each tab for this account.
        waitFor("stats.ranked", () -> count(ranking, R.id.listView_top50) == 4 && count(ranking, R.id.listView_rank) == 4);
        View own = row(ranking, R.id.listView_top50, 1);
        // The player's own row is second in the top list, labelled "2. " and given the black20
        // background; other rows keep none.
        assertEquals("2. ", text(own, R.id.rank_label));
        assertEquals("Alice", text(own, R.id.rank_name));
        assertEquals(ranking.getResources().getColor(R.color.black20), ((ColorDrawable) own.getBackground()).getColor());
        assertEquals(null, row(ranking, R.id.listView_top50, 0).getBackground());

        // A reply of another type fills the position tab, and a row lacking its xp still shows; a
        // reply without a ranking changes nothing.
        Map<String, Object> reply = new HashMap<>();
        // An "around" reply is not "top50", so it goes to the position tab, replacing its four
        // rows with one. Its single row has no xp field.
        reply.put("type", "around");
        reply.put("ranking", Collections.singletonList(Map.of("rank", 9, "id", "x", "name", "Zed",
                "picture", Map.of("300", ""))));
        server.push("/profile", "stats.ranked", reply);
        waitFor("position reply", () -> count(ranking, R.id.listView_rank) == 1);
        assertEquals("Zed", text(row(ranking, R.id.listView_rank, 0), R.id.rank_name));
        // A reply without a ranking must leave both lists as they were.
        server.push("/profile", "stats.ranked", Map.of("type", "position"));
        reply.put("type", "top50");
        // The same one-row reply typed "top50" now replaces the top list, while the position tab
        // keeps its one row.
        server.push("/profile", "stats.ranked", reply);
        waitFor("top50 reply", () -> count(ranking, R.id.listView_top50) == 1);
        assertEquals(1, count(ranking, R.id.listView_rank));

        // A closed screen leaves no listener on the shared socket.
        screen.pause().stop().destroy();
        assertFalse(App.sockets.get("profile").hasListeners("stats.ranked"));
    }

    private static PrizesActivity prizes(String json) throws Exception {
        // The screen reads its prizes from storage, so the array is stored before the screen is
        // built.
        StorageController.setJSONArr(new JSONArray(json), Stores.prizes);
        PrizesActivity prizes = Robolectric.buildActivity(PrizesActivity.class).setup().get();
        // A count of at least 0 means the gifts list has an adapter, so the tabs have been filled.
        waitFor("tabs", () -> count(prizes, R.id.listView_gifts) >= 0);
        return prizes;
    }

    @Test
    public void theGameListsThePrizesEachInItsTabWithDetailAndShare() throws Exception {
        // Opening the game screen triggers the prize listing, which is then fed back to the prizes
        // screen.
        Robolectric.buildActivity(GameActivity.class, login("alice@example.com", "alice123")).setup();
        waitFor("engine.listed", () -> StorageController.getArray(Stores.prizes).length() == 3);
        PrizesActivity prizes = prizes(StorageController.getArray(Stores.prizes).toString());
        assertEquals(1, count(prizes, R.id.listView_credits));
        assertEquals(1, count(prizes, R.id.listView_cash));
        ListView gifts = (ListView) prizes.findViewById(R.id.listView_gifts);
        // Clicking the first gift opens its detail panel.
        gifts.performItemClick(null, 0, 0);

        assertEquals("Cinema tickets", text(prizes.findViewById(R.id.prizes_detail_view), R.id.camp_detail_ttl));
        assertEquals(View.VISIBLE, prizes.findViewById(R.id.prizes_detail_exp_layouth).getVisibility());
        prizes.findViewById(R.id.prizes_detail_share).performClick();
        // Sharing starts a send intent whose text names the prize.
        Intent share = shadowOf((android.app.Activity) prizes).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("I just won Cinema tickets in the game!", share.getStringExtra(Intent.EXTRA_TEXT));

        // Back hides the detail panel again.
        prizes.findViewById(R.id.back).performClick();
        assertEquals(View.INVISIBLE, prizes.findViewById(R.id.prizes_detail_exp_layouth).getVisibility());
    }

    @Test
    public void giftStatusCodesColourTheDetailAndDatesShowInLocalTime() throws Exception {
        // The default zone is saved and restored in the finally block, so later tests keep it.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            String gift = "{\"since\":\"2015-06-01 10:00:00\",\"picture\":{\"300\":\"\"},\"gift\":{\"name\":\"G\",\"description\":\"D\",\"status\":{\"code\":%d,\"label\":\"L\",\"details\":\"T\"}}}";
            PrizesActivity prizes = prizes("[" + String.format(gift, -1) + "," + String.format(gift, 0) + "," + String.format(gift, 2)
                    + ",{\"since\":\"bad\",\"credits\":5},{\"cash\":{\"display\":\"5 EUR\"}}]");
            // The stored 10:00 is shown as 12:00 in Paris, which is UTC+2 in June, so the date is
            // read as UTC.
            assertEquals("2015-06-01 12:00:00", text(row(prizes, R.id.listView_gifts, 0), R.id.secondLine));
            // An unreadable date leaves the second line empty instead of failing the row.
            assertEquals("", text(row(prizes, R.id.listView_credits, 0), R.id.secondLine));
            // A prize lacking its date still gets its row.
            assertEquals("5 EUR", text(row(prizes, R.id.listView_cash, 0), R.id.firstLine));
            // Status codes -1, 0 and 2, by list position, must give the error, wait and done
            // colours.
            int[] colours = {R.color.exp_error, R.color.exp_wait, R.color.exp_done};
            for (int i = 0; i < colours.length; i++) {
                ((ListView) prizes.findViewById(R.id.listView_gifts)).performItemClick(null, i, 0);
                View details = prizes.findViewById(R.id.prizes_details_exp_details);
                assertEquals(prizes.getResources().getColor(colours[i]), ((ColorDrawable) details.getBackground()).getColor());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void sponsorshipShowsCopiesSendsAndShares() throws Exception {
        login("dave@example.com", "dave123");
        // A stored user lacking its sponsor field still gets working buttons.
        StorageController.setJSONObj(new JSONObject(StorageController.get(Stores.user), new String[]{"sponsorship"}), Stores.user);
        SponsorshipActivity sponsorship = Robolectric.buildActivity(SponsorshipActivity.class).setup().get();
        TextView code = (TextView) sponsorship.findViewById(R.id.sponso_code_label);
        assertEquals("DAVE44", code.getText().toString());
        // Tapping the code copies it to the clipboard.
        code.performClick();
        ClipboardManager clipboard = (ClipboardManager) sponsorship.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DAVE44", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        for (int button : new int[]{R.id.sponso_fb, R.id.sponso_tw, R.id.sponso_txt}) {
            sponsorship.findViewById(button).performClick();
            Intent share = shadowOf(sponsorship).getNextStartedActivity();
            // The text-message share carries its body in "sms_body"; the other shares use
            // EXTRA_TEXT.
            String text = share.hasExtra("sms_body") ? share.getStringExtra("sms_body") : share.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.contains("DAVE44"));
        }
        sponsorship.findViewById(R.id.sponso_em).performClick();
        // The mail share is wrapped in a chooser, with the mail intent inside EXTRA_INTENT.
        Intent chooser = shadowOf(sponsorship).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("DAVE44"));
        // With no messaging app, the text share says so instead of crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        sponsorship.findViewById(R.id.sponso_txt).performClick();
        assertEquals(sponsorship.getString(R.string.error_sms_share), ShadowToast.getTextOfLatestToast());
        // Checks are switched off again so the following starts behave as before.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        ((TextView) sponsorship.findViewById(R.id.sponso_input_code)).setText("CAROL3");
        sponsorship.findViewById(R.id.sponso_valid_btn).performClick();
        // The entered code is sent to the server, then saved in the stored user.
        waitFor("profile.update", () -> "CAROL3".equals(server.player("dave@example.com").get("sponsor")));
        waitFor("stored sponsor", () -> StorageController.get(Stores.user).optString("sponsor").equals("CAROL3"));
        SponsorshipActivity again = Robolectric.buildActivity(SponsorshipActivity.class).setup().get();
        // Once a sponsor is stored, a new sponsorship screen hides the code entry.
        assertEquals(View.GONE, again.findViewById(R.id.sponsor_enter).getVisibility());
    }
}
