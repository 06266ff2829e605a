/*
 * Delegates the first-run-after-update check to AppConfig by key; FILTERLIST holds the key string
 * "update_filter_list".
 */
package com.melmemex.update;

import android.content.Context;

import com.melmemex.simple.AppConfig;

public class UpdateUtil {
    public static final String FILTERLIST = "update_filter_list";

    /** True the first time key is asked after an install or update. */
    public static boolean isFirstUpdate(Context context, String key) {
        return AppConfig.getInstance().isFirstLoadAfterUpdate(key);
    }
}
