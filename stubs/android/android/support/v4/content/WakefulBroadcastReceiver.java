/*
 * Stand-in for the support library's WakefulBroadcastReceiver: holds a partial wake lock from
 * startWakefulService until the service calls completeWakefulIntent with the same intent.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA_ID = "android.support.content.wakelockid";
    private static final SparseArray<PowerManager.WakeLock> locks = new SparseArray<>();
    private static int nextId = 1;

    public static ComponentName startWakefulService(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        synchronized (locks) {
            int id = nextId++;
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeful:" + id);
            // The support library acquires with a 60-second timeout; here the lock is held until
            // released.
            lock.acquire();
            locks.put(id, lock);
            intent.putExtra(EXTRA_ID, id);
        }
        return context.startService(intent);
    }

    /** Returns whether a wake lock was held for this intent. */
    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_ID, 0);
        synchronized (locks) {
            PowerManager.WakeLock lock = locks.get(id);
            if (lock == null) {
                return false;
            }
            lock.release();
            locks.remove(id);
            return true;
        }
    }
}
