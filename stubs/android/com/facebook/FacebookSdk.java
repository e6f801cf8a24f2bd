/* Stand-in for the Facebook SDK's FacebookSdk: keeps the application context. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context context;

    public static synchronized void sdkInitialize(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
