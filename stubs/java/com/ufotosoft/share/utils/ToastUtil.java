// Stand-in for the share library's toast helper: hands on to the app's own ToastUtil.
package com.ufotosoft.share.utils;

import android.content.Context;

public class ToastUtil {
    public static void showShortToast(Context context, int resId) {
        com.melmemex.util.ToastUtil.showShortToast(context, resId);
    }

    public static void showShortToast(Context context, String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }
}
