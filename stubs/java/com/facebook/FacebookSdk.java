// Stand-in for the Facebook SDK's entry point: it holds the application context the app gives it.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context sApplicationContext;

    public static void sdkInitialize(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    /**
     * Null before sdkInitialize here; the real SDK throws.
     */
    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
