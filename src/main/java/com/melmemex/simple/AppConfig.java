package com.melmemex.simple;

import android.content.Context;
import android.util.DisplayMetrics;

import com.melmemex.util.CommonConfig;

/**
 * The one app-wide config object; BaseActivity's mConfig and CommonConfig.getInstance point at it.
 */
public class AppConfig extends CommonConfig {
    private static final AppConfig sInstance = new AppConfig();

    public int mScreenW;
    public int mScreenH;

    public static AppConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        screenWidth = mScreenW = metrics.widthPixels;
        screenHeight = mScreenH = metrics.heightPixels;
    }
}
