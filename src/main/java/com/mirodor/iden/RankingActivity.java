/*
 * Shows two ranking lists in tabs, a top-50 list and a list around the user's position, both
 * filled from the "profile" socket. onCreate builds both tabs, emits one "stats.rank" request per
 * list, then registers a "stats.ranked" listener; each reply names its list in "type", and
 * prepare_list builds a new row list and adapter and installs them on the UI thread. The adapter
 * fills each row and starts loading its picture, and on load updateListRow finds the matching
 * visible rows in both lists by URL and sets the image. Tab indicators are dimmed except the
 * current one, and the socket listener is removed in onDestroy.
 */
package com.mirodor.iden;

import android.app.TabActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.mirodor.iden.controllers.StorageController;
import com.mirodor.utils.Bitmap.RoundImage;
import com.mirodor.utils.GoogleServices.Analytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingActivity extends TabActivity  implements TabHost.OnTabChangeListener{

    /**
     * The rows each list shows, empty until its reply arrives. They belong to this instance, and are
     * replaced on the UI thread together with the list's adapter.
     */
    private ArrayList<JSONObject> ranklist_top50 = new ArrayList<JSONObject>();
    private ArrayList<JSONObject> ranklist_pos = new ArrayList<JSONObject>();
    /**
     * updateListRow reads this only while ranklist_top50 is non-empty, and that list is assigned
     * in the same UI-thread step as this list's adapter, after this field was looked up.
     */
    private ListView top50list;
    private ListView poslist;

    /** Removed from the shared socket when this screen is destroyed. */
    private Emitter.Listener rankedListener;

    private String TAG = "IDENApp / Rank";

    private ImageButton backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getTabHost, which looks up the TabHost inside it; the two
        // tabs then take their content from views in that layout by id.
        setContentView(R.layout.activity_ranking);

        TabHost tabHost = getTabHost();

        setNewTab(RankingActivity.this, tabHost, "tab1", R.string.ranking_top50_tab_ttl, R.id.tab_top50);
        setNewTab(RankingActivity.this, tabHost, "tab2", R.string.ranking_position_tab_ttl, R.id.tab_rank);

        // Two requests go out, one per list; replies for both come back on the single
        // "stats.ranked" event and are told apart by their "type" field.
        init_data();
        init_socket_listeners();
        init_handlers();

        tabHost.setOnTabChangedListener(this);
        // Called once here so the first tab starts bright and the other dimmed, before any tab
        // change fires onTabChanged.
        updateTabs();
    }

    private void init_socket_listeners ()
    {
        Socket mSocket = App.sockets.get("profile");


        // The listener is removed with off() in onDestroy, so a finished screen gets no more replies.
        mSocket.on("stats.ranked", rankedListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                // The payload is read as a JSONObject carrying "type" and "ranking"; prepare_list
                // posts its list and adapter changes with runOnUiThread because this callback
                // comes from the socket client, not the UI thread.
                JSONObject obj = (JSONObject)args[0];
                Log.e(TAG, obj.toString());
                prepare_list(obj);
            }
        });



    }

    private void init_handlers()
    {

        backBtn = (ImageButton) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RankingActivity.this.finish();
                RankingActivity.this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });

    }

    private void init_data()
    {
        try
        {
            // Two separate payloads, {"type":"top50"} and {"type":"position"}; if put or emit
            // throws, the catch ignores it and no request after that point is sent.
            JSONObject jsonData = new JSONObject();
            JSONObject jsonData2 = new JSONObject();
            jsonData.put("type", "top50");
            App.sockets.get("profile").emit("stats.rank", jsonData);

            jsonData2.put("type", "position");
            App.sockets.get("profile").emit("stats.rank", jsonData2);

        }
        catch(Throwable e)
        {

        }

    }

    private void prepare_list (JSONObject ranks)
    {
        try {

            // getJSONArray and getString throw on a missing key; the catch below absorbs that, so
            // both lists keep the rows and adapters they already had.
            JSONArray rankdata = ranks.getJSONArray("ranking");


            // Any type other than "top50", including "position", goes to the position list.
            if(ranks.getString("type").equals("top50"))
            {

                // A fresh list replaces the old one instead of being appended to, so a repeated
                // reply does not create duplicate rows. It is filled here and handed to the UI
                // thread whole, so updateListRow never reads a list while it is being filled.
                final ArrayList<JSONObject> top50 = new ArrayList<JSONObject>();

                for(int i = 0 ; i < rankdata.length();i++)
                {
                    top50.add(rankdata.getJSONObject(i));
                }

                top50list = (ListView) findViewById(R.id.listView_top50);
                // The adapter is built on the new list here but only attached inside the Runnable,
                // together with the field swap.
                final MySimpleArrayAdapter adaptertop = new MySimpleArrayAdapter(this, top50);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ranklist_top50 = top50;
                        top50list.setAdapter(adaptertop);

                    }
                });

            }
            else
            {

                final ArrayList<JSONObject> pos = new ArrayList<JSONObject>();

                for(int i = 0 ; i < rankdata.length();i++)
                {
                    pos.add(rankdata.getJSONObject(i));
                }

                poslist = (ListView) findViewById(R.id.listView_rank);
                final MySimpleArrayAdapter adapterpos = new MySimpleArrayAdapter(this, pos);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ranklist_pos = pos;
                        poslist.setAdapter(adapterpos);

                    }
                });


            }

        }
        catch(Throwable e)
        {

        }

    }

    /**
     * Adds one tab whose label is the inflated indicator for the title resource and whose content
     * is the view with contentID in this layout; the tags "tab1" and "tab2" are what onTabChanged
     * receives.
     */
    private void setNewTab(Context context, TabHost tabHost, String tag, int title, int contentID) {
        /** Create a new TabSpec using tab host */
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        /** Add tab indicator to TabSpec */
        tabSpec.setIndicator(getTabIndicator(context, title));
        /** Add tab content to TabSpec */
        tabSpec.setContent(contentID);
        /** Add tabSpec to TabHost to display */
        tabHost.addTab(tabSpec);
    }

    private View getTabIndicator(Context context, int title) {
        // Inflated without a parent, so each call gives a separate view, one per tab.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout_classic, null);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(title);
        return view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;

    }

    /**
     * Finds the rows whose "picture"."300" URL matches a loaded bitmap and swaps in a rounded copy,
     * in both lists, for each such row that is on screen.
     */
    private void updateListRow(String url, Bitmap bitmap)
    {
        // A list whose reply has not arrived yet is empty, so only the other one is scanned.
        for(int i=0;i<ranklist_top50.size();i++)
        {
            JSONObject object = ranklist_top50.get(i);

            try
            {
                if(object.getJSONObject("picture").getString("300").equals(url))
                {
                    // Child views cover only the visible rows, so the row position is shifted by
                    // the first visible position: with row 12 matching and row 10 first on screen,
                    // child 2 is used; for row 5 the index is -5 and getChildAt gives null.
                    View v = top50list.getChildAt (i - top50list.getFirstVisiblePosition());
                    // An off-screen row is skipped; the rows after it and the position list are
                    // still updated.
                    if(v == null) continue;
                    ImageView img = (ImageView) v.findViewById(R.id.rank_img);
                    // A new drawable is made for each matching row, so rows sharing one URL do not
                    // share a drawable.
                    RoundImage round_pic = new RoundImage(bitmap);
                    img.setImageDrawable(round_pic);
                }

            }
            catch(Throwable e)
            {
                // A row without a picture is skipped.
                continue;
            }

        }

        // Same scan for the position list; a user can appear in both lists, so both are checked
        // for the same URL.
        for(int i=0;i<ranklist_pos.size();i++)
        {
            JSONObject object = ranklist_pos.get(i);

            try
            {
                if(object.getJSONObject("picture").getString("300").equals(url))
                {
                    View v = poslist.getChildAt (i - poslist.getFirstVisiblePosition());
                    if(v == null) continue;
                    ImageView img = (ImageView) v.findViewById(R.id.rank_img);
                    RoundImage round_pic = new RoundImage(bitmap);
                    img.setImageDrawable(round_pic);
                }

            }
            catch(Throwable e)
            {
                continue;
            }

        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The same listener object stored in init_socket_listeners is passed, so only this
        // screen's handler leaves the shared "profile" socket.
        App.sockets.get("profile").off("stats.ranked", rankedListener);
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Sent on every resume, including a return from another screen, not only after creation.
        Analytics.sendView(Analytics.Screens.RANKING);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void updateTabs()
    {


        // Every indicator is dimmed first and the current one restored after, so the previously
        // selected tab drops back to half alpha; getCurrentTab indexes these children in the order
        // the tabs were added.
        for (int i = 0; i < getTabHost().getTabWidget().getChildCount(); i++) {
            getTabHost().getTabWidget().getChildAt(i).setAlpha(0.5f);
        }
        getTabHost().getTabWidget().getChildAt(getTabHost().getCurrentTab()).setAlpha(1f);

    }

    @Override
    public void onTabChanged(String tabId) {
        updateTabs();
    }

    /**
     * Rows are read from values by position; values is the same list handed to ArrayAdapter, so
     * the row count it reports matches what getView reads.
     */
    public class MySimpleArrayAdapter extends ArrayAdapter<JSONObject>
    {
        private final Context context;
        private final ArrayList<JSONObject> values;

        public MySimpleArrayAdapter (Context context, ArrayList<JSONObject> values)
        {
            super(context, R.layout.list_rank, values);
            this.context = context;
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row view is inflated on every call, and its children are found by id in that
            // new view.
            View rowView = inflater.inflate(R.layout.list_rank, parent, false);
            ImageView rankImg = (ImageView) rowView.findViewById(R.id.rank_img);

            TextView rank_label = (TextView) rowView.findViewById(R.id.rank_label);
            TextView rank_name = (TextView) rowView.findViewById(R.id.rank_name);
            TextView rank_xp = (TextView) rowView.findViewById(R.id.rank_xp);
            final JSONObject rank = values.get(position);
            // The stored user is read once per row, for the "id" comparison that marks the user's
            // own entry.
            StorageController Store = new StorageController();
            JSONObject usrData = Store.get(StorageController.Stores.user);



            try
            {
                // The label is the rank followed by a period and a space, so a "rank" of 3 shows
                // as "3. ".
                rank_label.setText(Integer.toString(rank.getInt("rank")) + ". ");
                rank_name.setText(rank.getString("name"));
                rank_xp.setText(Integer.toString(rank.getInt("xp")));

                // The listener keeps no reference to rowView; on load it passes the URL to
                // updateListRow, which finds every visible row with that picture URL in either
                // list, so the image goes to whichever views show those rows at that moment.
                ImageLoader.getInstance().loadImage(rank.getJSONObject("picture").getString("300"), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        try{

                            updateListRow(imageUri, loadedImage);

                        }
                        catch (Throwable e)
                        {

                        }

                    }
                });
                // The row whose "id" equals the stored user's "id" gets the black20 background;
                // this runs after the image load has started, so a failure here does not stop that
                // load.
                if(usrData.getString("id").equals(rank.getString("id"))) rowView.setBackgroundColor(getResources().getColor(R.color.black20));
            }
            catch(Throwable e)
            {
                // A row missing a field keeps what was filled before it, and is still shown.
                Log.e(TAG, "Rank row", e);
            }


            return rowView;
        }

    }



}
