// Stand-in for the common library's UI helpers: hands on to the app's own DensityUtil.
package com.ufotosoft.common.utils;

import android.content.Context;

import com.melmemex.util.DensityUtil;

public class UIUtils {
    public static int dp2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
