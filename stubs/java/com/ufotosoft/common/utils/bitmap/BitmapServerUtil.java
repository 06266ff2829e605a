// Stand-in for the image server's resize addresses: the backend serves one size, so the address stays.
package com.ufotosoft.common.utils.bitmap;

import android.content.Context;

public class BitmapServerUtil {
    public static String getResizeBitmapUri(String url, Context context) {
        return url;
    }
}
