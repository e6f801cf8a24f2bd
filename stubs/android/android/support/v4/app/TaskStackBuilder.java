/*
 * Stand-in for the support library's TaskStackBuilder: hands on to the framework one.
 */
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TaskStackBuilder {
    private final android.app.TaskStackBuilder b;

    private TaskStackBuilder(Context context) {
        b = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addParentStack(Class<?> activity) { b.addParentStack(activity); return this; }
    public TaskStackBuilder addNextIntent(Intent intent) { b.addNextIntent(intent); return this; }

    /** Android 12+ wants FLAG_IMMUTABLE or FLAG_MUTABLE; IMMUTABLE is added when neither is given. */
    public PendingIntent getPendingIntent(int requestCode, int flags) {
        // The support library passes flags on unchanged; this stub adds FLAG_IMMUTABLE.
        if ((flags & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) == 0) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return b.getPendingIntent(requestCode, flags);
    }
}
