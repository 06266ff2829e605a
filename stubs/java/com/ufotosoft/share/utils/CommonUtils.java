// Stand-in for the share library's utilities: hands on to the app's own CommonUtil.
package com.ufotosoft.share.utils;

import android.content.Context;

import com.melmemex.util.CommonUtil;

public class CommonUtils {
    public static boolean isNetworkAvailable(Context context) {
        return CommonUtil.isNetworkAvailable(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return CommonUtil.isAppInstalled(context, packageName);
    }
}
