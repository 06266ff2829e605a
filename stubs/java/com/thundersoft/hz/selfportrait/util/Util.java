// Stand-in for the image library's Uri helper: hands on to the app's own FileUtil.
package com.thundersoft.hz.selfportrait.util;

import android.content.Context;
import android.net.Uri;

import com.melmemex.util.FileUtil;

public class Util {
    public static String getPath(Context context, Uri uri) {
        return FileUtil.getPath(context, uri);
    }
}
