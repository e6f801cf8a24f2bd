/*
 * Shows the user's stored prizes in three tabs (credits, gifts, cash), each a list whose rows open
 * a shared detail page inside a view flipper. Stored prize objects are sorted by getType's text
 * match into three static lists, which feed both the list adapters and the click handlers. A tap
 * records the current flipper page in navHistory, fills the detail page and flips to it; the back
 * button pops that history or closes the activity. currentprize holds the prize on the detail page
 * and is read by the share button and the late picture load.
 */
package com.mirodor.iden;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mirodor.iden.controllers.StorageController;
import com.mirodor.utils.Bitmap.RoundImage;
import com.mirodor.utils.GoogleServices.Analytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrizesActivity extends TabActivity {

	/**
	 * Lists are static, so they are shared by every instance of this activity; initPrizes replaces
	 * all three each time it runs.
	 */
	private static ArrayList<JSONObject> prizeslist_credits;
	private static ArrayList<JSONObject> prizeslist_gifts;
	private static ArrayList<JSONObject> prizeslist_cash;
	/**
	 * Stack of flipper child indexes, pushed in show_details and popped by the back button; empty
	 * means the list page is showing.
	 */
	private static ArrayList<Integer> navHistory;
	/**
	 * The prize on the detail page, or null until one is opened; share and the picture callback
	 * both read it.
	 */
	private static JSONObject currentprize;
	private ViewFlipper prizesFlipper;
	private ImageButton backBtn;
	private String TAG = "IDENApp / Prizes";

	
	public enum PrizeType {CREDITS, GIFT, CASH};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prizes);

		// Posting to the main looper delays tab and list setup until after onCreate returns;
		// initPrizes and init_handlers run in the same task, so navHistory exists before any row
		// can be tapped.
		new Handler().post(new Runnable() {
		    @Override
		    public void run() {
		        TabHost tabHost = getTabHost();
		        setNewTab(PrizesActivity.this, tabHost, "tab1", R.string.prizes_credit_tab_ttl, R.drawable.prizes_credits_tab_selector, R.id.tab_credits);
		        setNewTab(PrizesActivity.this, tabHost, "tab2", R.string.prizes_gift_tab_ttl, R.drawable.prizes_gifts_tab_selector, R.id.tab_gifts);
		        setNewTab(PrizesActivity.this, tabHost, "tab3", R.string.prizes_cash_tab_ttl, R.drawable.prizes_cash_tab_selector, R.id.tab_cash);

			initPrizes();
			init_handlers();
		        
		    }

		});

	}

    
    
    
	private void initPrizes() {
		JSONArray prizesdata = StorageController.getArray(StorageController.Stores.prizes);
		JSONObject prize;
		ArrayList<JSONObject> dest_list;

		prizeslist_credits = new ArrayList<JSONObject>();
		prizeslist_gifts = new ArrayList<JSONObject>();
		prizeslist_cash = new ArrayList<JSONObject>();

		// Each element is sorted into exactly one list by the same text test getType uses; an
		// element that is not a JSON object throws inside the try, is logged and is skipped.
		for (int i=0; i< prizesdata.length(); i++) {
			try {
				prize = prizesdata.getJSONObject(i);
	
				if (prize.toString().contains("gift")) {
					dest_list = prizeslist_gifts;
				} else if (prize.toString().contains("cash")) {
					dest_list = prizeslist_cash;
				} else {
					dest_list = prizeslist_credits;
				}
			
				dest_list.add(prizesdata.getJSONObject(i));
			} catch (Throwable t) {
				Log.e(TAG, "Prize data add", t);
			}
		}

        MySimpleArrayAdapter adapter1 = new MySimpleArrayAdapter(this, prizeslist_credits);
        ListView listview1 = (ListView) findViewById(R.id.listView_credits);
        
        MySimpleArrayAdapter adapter2 = new MySimpleArrayAdapter(this, prizeslist_gifts);
        ListView listview2 = (ListView) findViewById(R.id.listView_gifts);
        
        MySimpleArrayAdapter adapter3 = new MySimpleArrayAdapter(this, prizeslist_cash);
        ListView listview3 = (ListView) findViewById(R.id.listView_cash);
        
        listview1.setAdapter(adapter1);

        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map straight into the list given to this adapter, as the adapter and
				// the click handler share that list.
				show_details(prizeslist_credits.get(position));
			}
        });

        listview2.setAdapter(adapter2);

        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				show_details(prizeslist_gifts.get(position));
			}
        });

        listview3.setAdapter(adapter3);

        listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				show_details(prizeslist_cash.get(position));
			}
        });

	}
	
	
	private void init_handlers() {
		// A new history per setup, so each activity starts with the list as the only page and the
		// back button closes it.
		navHistory = new ArrayList<Integer>();

		prizesFlipper = (ViewFlipper) findViewById(R.id.prizesFlipper);
		prizesFlipper.setInAnimation(App.getAppContext(), R.anim.slide_in_from_right);
		prizesFlipper.setOutAnimation(App.getAppContext(), R.anim.slide_out_to_left);

		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				// Back pops one level: the animations are reversed for this flip and then set
				// back, so the next forward flip slides from the right again.
				if (navHistory.size() > 0) {
					prizesFlipper.setInAnimation(App.getAppContext(), R.anim.slide_in_from_left);
					prizesFlipper.setOutAnimation(App.getAppContext(), R.anim.slide_out_to_right);
					prizesFlipper.setDisplayedChild(navHistory.get(navHistory.size() -1));
					prizesFlipper.setInAnimation(App.getAppContext(), R.anim.slide_in_from_right);
					prizesFlipper.setOutAnimation(App.getAppContext(), R.anim.slide_out_to_left);

					navHistory.remove(navHistory.size() -1);
					// Hides the expiry block that only the gift case makes visible, so it does not
					// show on a later credit or cash detail.
					reset_detail_view();
				} else {
					finish();
					overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				}			
			}
		});
		

		Button share = (Button) findViewById(R.id.prizes_detail_share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = "";
				// The text is the begin and end strings around the amount, gift name or cash
				// display text of the prize on the detail page; a missing field throws before the
				// send intent starts, so nothing is shared.
				PrizeType prizeType = getType(currentprize);
				try {
				switch (prizeType) {
				case CREDITS:
					msg = getResources().getText(R.string.prizes_share_begin) + " " + currentprize.getInt("credits") + " " + getResources().getText(R.string.common_credits) + " " + getResources().getText(R.string.prizes_share_end); 
					break;
				case GIFT:
					msg = getResources().getText(R.string.prizes_share_begin) + " " + currentprize.getJSONObject("gift").getString("name") + " " + getResources().getText(R.string.prizes_share_end);
					break;
				case CASH:
					msg = getResources().getText(R.string.prizes_share_begin) + " " + currentprize.getJSONObject("cash").getString("display") + " " + getResources().getText(R.string.prizes_share_end);
					break;
				}
				
		    	// ACTION_SEND with text/plain lets the system offer every app that takes plain
		    	// text.
		    	Intent sendIntent = new Intent();
		    	sendIntent.setAction(Intent.ACTION_SEND);
		    	sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
		    	sendIntent.setType("text/plain");
		    	startActivity(sendIntent);
			 } catch (Throwable t) {
				 t.printStackTrace();
			 }
	    }
		});
		
	}
	
	
	private void populate_detail_view(final JSONObject prize) {
		TextView ttl = (TextView) findViewById(R.id.camp_detail_ttl);
		TextView subttl = (TextView) findViewById(R.id.prizes_detail_subttl);
		TextView date = (TextView) findViewById(R.id.prizes_detail_date);
		ImageView img = (ImageView) findViewById(R.id.prizes_detail_image);
		TextView desc = (TextView) findViewById(R.id.prizes_detail_desc);
		ImageView exp_icon = (ImageView) findViewById(R.id.prizes_details_exp_icon);
		TextView exp_status = (TextView) findViewById(R.id.prizes_detail_exp_status);
		TextView exp_details = (TextView) findViewById(R.id.prizes_details_exp_details);
		LinearLayout exp_lay = (LinearLayout) findViewById(R.id.prizes_detail_exp_layouth);
		// Any exception inside the try below is swallowed, so a prize missing a field leaves the
		// detail view partly filled; the texts are cleared first, so none is left from the previous
		// prize.
		currentprize = prize;
		// CREDITS and CASH set the subtitle and hide the description; GIFT hides the subtitle and
		// fills the description, status block and picture.
		PrizeType prizeType = getType(prize);

		try {
		for (TextView text : new TextView[] {ttl, subttl, date, desc, exp_status, exp_details}) text.setText("");
		
		switch (prizeType) {
		case CREDITS:
			ttl.setText(getResources().getText(R.string.common_credits));
			subttl.setText(prize.getString("credits") + " " + getResources().getText(R.string.common_credits));
			img.setImageResource(R.drawable.ico_credits);
			subttl.setVisibility(View.VISIBLE);
			desc.setVisibility(View.GONE);
			break;
		case GIFT:
			ttl.setText(prize.getJSONObject("gift").getString("name"));
			img.setImageResource(R.drawable.ico_gifts);
			subttl.setVisibility(View.GONE);
			desc.setText(prize.getJSONObject("gift").getString("description"));
			
			exp_status.setText(prize.getJSONObject("gift").getJSONObject("status").getString("label"));
			exp_details.setText(prize.getJSONObject("gift").getJSONObject("status").getString("details"));
			// Status code -1 shows the error icon and color, 0 the wait pair, 1 or 2 the done
			// pair; any other code leaves the icon and color the previous gift set.
			switch (prize.getJSONObject("gift").getJSONObject("status").getInt("code")) {
			case -1:
				exp_icon.setImageResource(R.drawable.ico_exp_error);
				exp_details.setBackgroundColor(getResources().getColor(R.color.exp_error));
				break;
			case 0:
				exp_icon.setImageResource(R.drawable.ico_exp_wait);
				exp_details.setBackgroundColor(getResources().getColor(R.color.exp_wait));
				break;
			case 1:
			case 2:
				exp_icon.setImageResource(R.drawable.ico_exp_done);
				exp_details.setBackgroundColor(getResources().getColor(R.color.exp_done));
				break;
			}
			
			
			
			desc.setVisibility(View.VISIBLE);
			exp_lay.setVisibility(View.VISIBLE);
			exp_details.setVisibility(View.VISIBLE);


			// Loads the 300 key of the picture object asynchronously; the static gift icon set
			// above stays until the download finishes, and stays for good if another prize is
			// shown by then.
			ImageLoader.getInstance().loadImage(prize.getJSONObject("picture").getString("300"),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										ImageView img;
											
											try {
												// Reference comparison: list objects are passed as
												// they are, so reopening the same prize still takes
												// a late image, while any other prize drops it.
												if (currentprize != prize) return;
												img = (ImageView) PrizesActivity.this.findViewById(R.id.prizes_detail_image);
												RoundImage round_pic = new RoundImage(loadedImage);
												img.setImageDrawable(round_pic);
											} catch (Throwable t) {
												t.printStackTrace();
											}
						}
					});
			break;
		case CASH:
			ttl.setText(getResources().getText(R.string.prizes_cash_tab_ttl));
			subttl.setText(prize.getJSONObject("cash").getString("display"));
			img.setImageResource(R.drawable.ico_cash);
			subttl.setVisibility(View.VISIBLE);
			desc.setVisibility(View.GONE);
			break;
		}
		
		// Reached only when every field above was read, since the try skips the rest on the first
		// failure.
		date.setText(convert_time_to_local(prize.getString("since")));
		
		
		} catch (Throwable t) {
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the block's space in the layout while hiding it.
	 */
	private void reset_detail_view() {
		TextView exp_details = (TextView) findViewById(R.id.prizes_details_exp_details);
		LinearLayout exp_lay = (LinearLayout) findViewById(R.id.prizes_detail_exp_layouth);
		exp_details.setVisibility(View.INVISIBLE);
		exp_lay.setVisibility(View.INVISIBLE);
	}

	
	/**
	 * Fills the page before flipping so the slide shows the new prize, and stores the current
	 * child index so back returns to that page.
	 */
	private void show_details(JSONObject prize) {
		
		currentprize = prize;
		
		populate_detail_view(prize);

		navHistory.add(prizesFlipper.getDisplayedChild());
		// The detail page is found by view id, so it does not depend on its position among the
		// flipper's children.
		prizesFlipper.setDisplayedChild(prizesFlipper.indexOfChild(findViewById(R.id.prizes_detail_view)));
	}

	 /**
	  * Reads the text as a UTC time in yyyy-MM-dd HH:mm:ss and writes it back in the same pattern
	  * in the device zone, so 12:00:00 UTC on a device at UTC+2 becomes 14:00:00, moving to the
	  * next day when the shift crosses midnight; text that fails to parse gives an empty string.
	  */
	 private String convert_time_to_local(String input) {
			 String s;
			 	try {
				 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				 df.setTimeZone(TimeZone.getTimeZone("UTC"));
				 Date dateT = df.parse(input);
				 
				 df.setTimeZone(TimeZone.getDefault());
				 s = df.format(dateT);
				 } catch (Throwable t) {
					 s = ""; // reset date
					 t.printStackTrace();
				 }
				 
				 return s;		 
	 }
	
	@Override 
	public void onStop(){
	      super.onStop();
	}
	@Override 
	public void onPause() {
		super.onPause();
	}

	@Override
    public void onResume() {
        super.onResume();
		// Runs on every resume, so returning from the share chooser reports the screen view again.
		Analytics.sendView(Analytics.Screens.PRIZES);
	}
	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }
    
    /**
     * Each tab gets a custom indicator view and uses an existing view of the activity layout,
     * chosen by id, as its content.
     */
    private void setNewTab(Context context, TabHost tabHost, String tag, int title, int icon, int contentID){
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(getTabIndicator(context, title, icon));
        tabSpec.setContent(contentID);
        tabHost.addTab(tabSpec);
    }
    private View getTabIndicator(Context context, int title, int icon) {
        // Inflated with no parent, since the tab widget attaches the indicator itself.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout_prizes, null);
        ImageView iv = (ImageView) view.findViewById(R.id.imageView);
        iv.setImageResource(icon);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(title);
        return view;
    }

	/**
	 * Matches the word anywhere in the serialized object, keys and values alike; gift is checked
	 * first, so an object holding both words is a GIFT, and one holding neither is CREDITS.
	 */
	public static PrizeType getType(JSONObject prize) {
		PrizeType prizeType;
		if (prize.toString().contains("gift")) {
			prizeType = PrizeType.GIFT;
		} else if (prize.toString().contains("cash")) {
			prizeType = PrizeType.CASH;
		} else {
			prizeType =  PrizeType.CREDITS;
		}
		return prizeType;
	}
	
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks the settings item as handled, though nothing else happens for
            // it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Row adapter for one prize list; it keeps its own reference to the same list the click
     * handler indexes.
     */
    public class MySimpleArrayAdapter extends ArrayAdapter<JSONObject> {
        private final Context context;
        private final ArrayList<JSONObject> values;

        public MySimpleArrayAdapter(Context context, ArrayList<JSONObject> values) {
          super(context, R.layout.list_prizes, values);
          this.context = context;
          this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
          LayoutInflater inflater = (LayoutInflater) context
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          // A new row view is inflated on each call, so no state carries over from a recycled row.
          View rowView = inflater.inflate(R.layout.list_prizes, parent, false);
          ImageView icon = (ImageView) rowView.findViewById(R.id.camp_list_img);
          TextView title = (TextView) rowView.findViewById(R.id.firstLine);
          TextView date = (TextView) rowView.findViewById(R.id.secondLine);
          JSONObject prize;
          
          prize = values.get(position);
          PrizeType prizeType  = getType(prize);
          
          try {
          	 switch (prizeType) {
               case CREDITS:
              	 icon.setImageResource(R.drawable.ico_credits);
              	 title.setText(prize.getString("credits") + " " + getResources().getText(R.string.common_credits));
              	 // Each type shows the since time in the device zone; a failed parse leaves the
              	 // line empty.
              	 date.setText(convert_time_to_local(prize.getString("since")));
              	 break;
               case GIFT:
              	 icon.setImageResource(R.drawable.ico_gifts);
              	 title.setText(prize.getJSONObject("gift").getString("name"));
              	 date.setText(convert_time_to_local(prize.getString("since")));
              	 break;
               case CASH:
              	 icon.setImageResource(R.drawable.ico_cash);
              	 title.setText(prize.getJSONObject("cash").getString("display"));
              	 date.setText(convert_time_to_local(prize.getString("since")));
              	 break;
          	 }
          	 
          	 } catch (Throwable t) {
          		 // If a required field is missing, the row keeps what was filled before it.
          		 Log.e(TAG, "Prize row", t);
          	 }

          return rowView;
        }
      }

}
