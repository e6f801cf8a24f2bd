/*
 * Stand-in for the support library's NotificationCompat: hands on to the framework
 * Notification.Builder and Notification.BigTextStyle.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder b;

        /** From Android 8 a notification shows only in a channel: one default channel is made. */
        public Builder(Context context) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Unlike the support library, whose builder creates no channel, this one creates a
            // "default" channel on every construction.
            manager.createNotificationChannel(new NotificationChannel("default", "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, "default");
        }

        public Builder setSmallIcon(int icon) { b.setSmallIcon(icon); return this; }
        public Builder setLargeIcon(Bitmap icon) { b.setLargeIcon(icon); return this; }
        public Builder setContentTitle(CharSequence title) { b.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { b.setContentText(text); return this; }
        public Builder setStyle(BigTextStyle style) { b.setStyle(style.style); return this; }
        public Builder setCategory(String category) { b.setCategory(category); return this; }
        public Builder setVibrate(long[] pattern) { b.setVibrate(pattern); return this; }
        public Builder setAutoCancel(boolean auto) { b.setAutoCancel(auto); return this; }
        public Builder setContentIntent(PendingIntent intent) { b.setContentIntent(intent); return this; }

        public Notification build() {
            return b.build();
        }
    }

    public static class BigTextStyle {
        final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public BigTextStyle bigText(CharSequence text) {
            style.bigText(text);
            return this;
        }
    }
}
