package com.mirodor.utils.GoogleServices;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mirodor.iden.PrehomeActivity;
import com.mirodor.iden.R;
import com.mirodor.iden.controllers.StorageController;

import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    public static final int NOTIFICATION_ID = 666;
    private static final String TAG = "GcmIntentService";

    NotificationCompat.Builder builder;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Logs at error level although this is routine tracing.
        Log.e(TAG, "Handling intent : " + intent.getClass().getName());

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // If extras are empty the message is dropped, but the wake lock is still released below.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that GCM will be extended in the
             * future with new message types, just ignore any message types you're not interested in, or that you don't recognize. *
             **/

            switch (messageType) {
                case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGES_DELETED:
                    // Errors from the messaging service are posted to the user as notifications
                    // too.
                    sendNotification("Deleted messages on server: " + extras.toString(), extras);
                    break;
                case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
                    sendNotification("Send error: " + extras.toString(), extras);
                    break;

                case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
                    // An empty msg makes the body come from the bundle's "message" key.
                    sendNotification("", extras);
                    break;

            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    // Put the message into a notification and post it: msg when it has text, else the bundle's.
    public void sendNotification(String msg, Bundle bundle)
    {
        Log.e(TAG, "Received notification : " + msg);
        String text = msg.isEmpty() ? bundle.getString("message") : msg;
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens PrehomeActivity as if launched from the home screen.
        Intent intent = new Intent(this, PrehomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        try
        {
            // A "data" payload, when present, is stored for the app to read later. A parse failure
            // is logged and the notification is still shown.
            if (bundle.getString("data") != null) {
                StorageController.setJSONObj(new JSONObject(bundle.getString("data")), StorageController.Stores.notification);
            }
        }
        catch (Throwable e1) {
            Log.e(TAG, "Could not parse Bundle Received");
            e1.printStackTrace();
        }


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(PrehomeActivity.class);
        stackBuilder.addNextIntent(intent);
        // FLAG_UPDATE_CURRENT, together with the fixed request code 0, replaces the extras of any
        // earlier pending intent.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT );

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo_iden_small)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_iden_large_color))
                .setContentTitle(bundle.getString("title"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setCategory("promo")
                .setContentText(text)
                .setVibrate(new long[] { 1000, 1000})
                .setAutoCancel(true);

        mBuilder.setContentIntent(resultPendingIntent);
        // The fixed NOTIFICATION_ID makes each push replace the previous one instead of stacking.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
