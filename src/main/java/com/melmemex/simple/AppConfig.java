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
    /** Index of the filter shown, in the filter list (favourites first). */
    public int mFilterIndex;
    /** Path of the last photo that the camera saved for the web page. */
    public String mSavePath;

    public static AppConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        screenWidth = mScreenW = metrics.widthPixels;
        screenHeight = mScreenH = metrics.heightPixels;
    }

    /** Whether the camera comes back with filters from the shop, which it then keeps. */
    public boolean isUseFilterResFromShop() {
        return getPreferences().getBoolean("use_filter_res_from_shop", false);
    }

    /** Whether the user subscribes (no ads, purchase-locked resources open). */
    public boolean isVipAds() {
        return getPreferences().getBoolean("vip_ads", false);
    }

    /** Whether front-camera pictures are mirrored. */
    public boolean getMirrorValue() {
        return getPreferences().getBoolean("mirror", true);
    }
}
