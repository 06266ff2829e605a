// Stand-in for the common library's UI helpers: dp to px through the app's own DensityUtil, and running
// work on a background thread or on the main thread.
package com.ufotosoft.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melmemex.util.DensityUtil;

public class UIUtils {
    public static int dp2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static void postToSub(Runnable task) {
        new Thread(task).start();
    }

    public static void postToMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
