// Stand-in for the mobi SDK's logger: writes each line to the Android log.
package com.mobi.sdk;

import android.util.Log;

public class SdkLog {
    private static final String TAG = "SdkLog";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
