/*
 * Waits for a socket to report a connection, then either sends the stored session to the profile
 * socket as auth.connect or reveals the log-in form. The form's buttons send the typed email and
 * password as auth.connect or auth.register. A successful connect or register stores the answer as
 * the user, then moves to the game screen and closes this one. An expired session shows the form.
 * An invalid one shows the form and the server's message in a dialog. The started flag lets only
 * the first connection report of a run start this, and a disconnect re-arms it.
 */
package com.mirodor.iden;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mirodor.iden.api.SocketActivity;
import com.mirodor.iden.controllers.StorageController;
import com.mirodor.utils.DialogIden;
import com.mirodor.utils.GoogleServices.Analytics;
import com.mirodor.utils.GoogleServices.PushNotif;

import org.json.JSONObject;

/**
 * The start screen: logs a returning player in with the stored session, or shows the log-in form,
 * then hands on to the game screen.
 */
public class PrehomeActivity extends SocketActivity {

    /**
     * Both sockets report their connection; the first report starts the log-in.
     */
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prehome);

        findViewById(R.id.prehome_login).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.sendEvent(Analytics.Events.PREHOME, Analytics.Actions.AUTH, Analytics.Labels.CLASSIC.getValue());
                // Login and register send the same two fields; only the event name differs.
                sendCredentials("auth.connect");
            }
        });
        findViewById(R.id.prehome_register).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.sendView(Analytics.Screens.PREHOME_STEPREGISTER);
                Analytics.sendEvent(Analytics.Events.PREHOME, Analytics.Actions.AUTH, Analytics.Labels.REGISTER.getValue());
                sendCredentials("auth.register");
            }
        });

        Analytics.sendView(Analytics.Screens.PREHOME_CONTAINER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Held while in front, so that gotoGame passes its guard.
        App.currentActivityContainer = PrehomeActivity.class.getSimpleName();
    }

    private void sendCredentials(String event) {
        JSONObject jsonData = new JSONObject();
        try {
            // The fields are sent exactly as typed, with no trimming.
            jsonData.put("email", ((EditText) findViewById(R.id.prehome_email)).getText().toString());
            jsonData.put("password", ((EditText) findViewById(R.id.prehome_password)).getText().toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        App.sockets.get("profile").emit(event, jsonData);
    }

    private void showForm() {
        // Posted to the UI thread because it is also called from socket callbacks, which arrive
        // off it.
        runOnUiThread(new Runnable() {
            public void run() {
                findViewById(R.id.prehome_form).setVisibility(View.VISIBLE);
                Analytics.sendView(Analytics.Screens.PREHOME_STEPLOGIN);
            }
        });
    }

    @Override
    public void onSocketConnected() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Checking and setting started inside the posted runnable keeps both on the UI
                // thread, so two near-simultaneous reports cannot both pass.
                if (started) return;
                started = true;

                new PushNotif(PrehomeActivity.this).RegisterCore();

                String session = StorageController.get(StorageController.Stores.user).optString("session");
                // A user store without a session leads straight to the form.
                if (session.length() > 0) {
                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("session", session);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    App.sockets.get("profile").emit("auth.connect", jsonData);
                } else {
                    showForm();
                }
            }
        });
    }

    @Override
    public void onSocketDisconnected() {
        // Cleared so that the next connection report runs the log-in again.
        started = false;
    }

    @Override
    public void onAuthConnected(JSONObject res) {
        // The answer is stored as the user before the game screen starts.
        StorageController.setJSONObj(res, StorageController.Stores.user);
        runOnUiThread(new Runnable() {
            public void run() {
                gotoGame();
                finish();
            }
        });
    }

    @Override
    public void onAuthRegistered(JSONObject res) {
        // Registration answers like a connection, so it takes the same path to the game screen.
        onAuthConnected(res);
    }

    @Override
    public void onAuthExpired(JSONObject res) {
        super.onAuthExpired(res);
        // After the base handling, the player has to log in again by hand.
        showForm();
    }

    @Override
    public void onAuthInvalid(final JSONObject res) {
        showForm();
        runOnUiThread(new Runnable() {
            public void run() {
                // The dialog is skipped once the activity is finishing, since it needs a live
                // window.
                if (isFinishing()) return;
                new DialogIden(PrehomeActivity.this)
                        .SetTitle(R.string.common_error_ttl)
                        .SetDescription(res.optString("message"))
                        .show();
            }
        });
    }
}
