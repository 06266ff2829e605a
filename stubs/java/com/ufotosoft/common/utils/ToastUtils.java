// Stand-in for the common library's toast helper: hands on to the app's own ToastUtil.
package com.ufotosoft.common.utils;

import android.content.Context;

import com.melmemex.util.ToastUtil;

public class ToastUtils {
    public static void showShortToast(Context context, int resId) {
        ToastUtil.showShortToast(context, resId);
    }
}
