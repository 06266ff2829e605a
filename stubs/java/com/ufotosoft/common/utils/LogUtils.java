// Stand-in for the common library's logger: writes to the Android log.
package com.ufotosoft.common.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
