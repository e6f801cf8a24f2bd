/*
 * Shows the user's sponsorship code read from stored user data, copies it to the clipboard on tap,
 * and sends a code typed by the user to the server with a "profile.update" emit on the "profile"
 * socket. One message, built from a fixed text and the code label's current text, is shared by
 * four buttons: a Facebook share dialog, a Twitter composer, an SMS app and an email chooser.
 * onCreate attaches the click handlers and then initializes the Facebook SDK and the share dialog
 * that share_fb uses. The form for entering a sponsor is hidden once the stored user already has
 * one.
 */
package com.mirodor.iden;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.mirodor.iden.controllers.StorageController;
import com.mirodor.utils.GoogleServices.Analytics;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import org.json.JSONObject;

public class SponsorshipActivity extends AppCompatActivity {

    private static String TAG = "IDENApp / SponsorhipActivity";

    /**
     * The copy handler and build_share_msg both read this label's current text rather than the
     * stored user data.
     */
    private TextView sponsor_code;

    private ImageButton backBtn;

    private ShareDialog shareDialog;
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsorship);

        init_handlers();
        init_sharers();

    }

    private void init_handlers ()
    {
        sponsor_code = (TextView) findViewById(R.id.sponso_code_label);
        backBtn = (ImageButton) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SponsorshipActivity.this.finish();
                SponsorshipActivity.this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });


        StorageController Store = new StorageController();
        JSONObject usrData = Store.get(StorageController.Stores.user);
        // If reading the stored user fails, the code label and the entry form stay as they are, and
        // the click handlers below are still attached.
        try
        {

            sponsor_code.setText(usrData.getString("sponsorship"));

            // The form is hidden only for a non-empty sponsor other than the text "null", which is
            // what getString returns for a JSON null: {"sponsor":"ABC"} hides it, while
            // {"sponsor":null} or {"sponsor":""} leaves it shown.
            if(usrData.getString("sponsor") != null && !"null".equals(usrData.getString("sponsor")) && usrData.getString("sponsor").length() > 0)
            {
                LinearLayout enter_sponsor = (LinearLayout) findViewById(R.id.sponsor_enter);
                enter_sponsor.setVisibility(LinearLayout.GONE);
            }


        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }


        sponsor_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The copied text is whatever the label shows, so if the stored user could not be
                // read it is the label's initial text from the layout.
                String text = sponsor_code.getText().toString();
                // From Honeycomb the content clipboard is used; below that, the older text-only
                // ClipboardManager does the copy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("sponsorcode", text);
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                }

                Context context = getApplicationContext();
                CharSequence text2 = getResources().getText(R.string.sponsor_paste);
                int duration = Toast.LENGTH_SHORT;

                // The toast confirms the copy on both clipboard paths.
                Toast toast = Toast.makeText(context, text2, duration);
                toast.show();
            }

        });

        Button sponso_valid_btn = (Button) findViewById(R.id.sponso_valid_btn);
        sponso_valid_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                TextView input = (TextView) findViewById(R.id.sponso_input_code);
                // The typed text is sent as it is, including an empty string; the field is cleared
                // before the emit.
                String godfather = input.getText().toString();

                JSONObject jsonData = new JSONObject();
                try{
                    jsonData.put("sponsor", godfather);
                }
                catch(Throwable t) {

                    t.printStackTrace();
                }

                input.setText("");
                // The emit does not wait for any answer, so the sponsor_valid toast below appears
                // as soon as the request is sent, whatever the server decides.
                App.sockets.get("profile").emit("profile.update", jsonData);

                Context context = getApplicationContext();
                CharSequence text2 = getResources().getText(R.string.sponsor_valid);
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(context, text2, duration);
                toast.show();

            }

        });

        Button fbBtn = (Button) findViewById(R.id.sponso_fb);
        fbBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share_fb();
            }

        });

        Button twBtn = (Button) findViewById(R.id.sponso_tw);
        twBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share_tw();
            }

        });

        Button txtBtn = (Button) findViewById(R.id.sponso_txt);
        txtBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share_sms();
            }

        });

        Button emBtn = (Button) findViewById(R.id.sponso_em);
        emBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share_em();
            }

        });



    }

    private void init_sharers ()
    {
        // The SDK is initialized before the ShareDialog is created, since the dialog depends on
        // it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
    }

    private String build_share_msg ()
    {
        // For example, if sponsor_txt_mycode reads "My code:" and the label shows "AB12", the
        // message is "My code: AB12".
        return getResources().getText(R.string.sponsor_txt_mycode).toString() + " " + sponsor_code.getText().toString();
    }

    private void share_fb ()
    {

        // If ShareDialog cannot show link content, the tap does nothing and no message is shown.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // The title is the subject string, the description is the share message, and the link
            // is the site_uri resource.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(getResources().getText(R.string.sponsor_txt_subject).toString())
                    .setContentDescription(build_share_msg())
                    .setContentUrl(Uri.parse(getResources().getString(R.string.site_uri)))
                    .build();

            shareDialog.show(linkContent);
        }

    }

    private void share_tw ()
    {

        // The composer opens prefilled with the same share message used by the other sharers.
        TweetComposer.Builder builder = new TweetComposer.Builder(this)
                .text(build_share_msg());
        builder.show();


    }

    private void share_sms ()
    {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // A bare "sms:" URI opens a messaging app with no recipient, and the "sms_body" extra
        // prefills the text; with no app to handle it, a toast reports the error instead of the
        // exception escaping.
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", build_share_msg());
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(SponsorshipActivity.this, getResources().getText(R.string.error_sms_share).toString(), Toast.LENGTH_SHORT).show();
        }

    }

    private void share_em ()
    {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email, and createChooser
        // shows the picker even when a default app is set.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.sponsor_txt_subject).toString());
        i.putExtra(Intent.EXTRA_TEXT   , build_share_msg());
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(SponsorshipActivity.this, getResources().getText(R.string.error_email_share).toString(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onStop()
    {
        super.onStop();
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
        // Sent on every resume, so each return to this screen is reported again.
        Analytics.sendView(Analytics.Screens.SPONSOR);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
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
}
