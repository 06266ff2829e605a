// Stand-in for the shop library's network check: hands on to the app's own CommonUtil.
package com.ufotosoft.shop.util;

import android.content.Context;

import com.melmemex.util.CommonUtil;

public class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        return CommonUtil.isNetworkAvailable(context);
    }
}
