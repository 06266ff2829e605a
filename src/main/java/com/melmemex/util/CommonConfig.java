/*
 * Holds the app-wide context, the screen size and the flash flag, and wraps a private preference
 * file with typed getters and setters. Every preference call goes through getPreferences, so
 * appContext must be set before the first one. The version-gated flags store the running version
 * code under a derived key and compare it on every read. Installing a new version code therefore
 * makes them fresh again without clearing anything.
 */
package com.melmemex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.melmemex.simple.AppConfig;

/**
 * Base of the one app-wide config: the application context, the screen size and the app preferences.
 */
public class CommonConfig {
    /**
     * Renaming this file name strands every value already saved through these methods.
     */
    private static final String PREFERENCE_NAME = "config_pref";

    /**
     * getPreferences and getVersionCode both dereference this field, so any preference call made
     * while it is null throws NullPointerException.
     */
    public Context appContext;
    public int screenWidth;
    public int screenHeight;
    /** Whether the back camera has a flash; the camera sets it when it opens. */
    public boolean isSupportFlash;

    /**
     * The context argument is ignored, and every caller gets the same AppConfig instance.
     */
    public static CommonConfig getInstance(Context context) {
        return AppConfig.getInstance();
    }

    protected SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * made right after already sees the new value.
     */
    public void setPreferenceValue(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void setPreferenceValue(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public String getPreferenceValue(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    /** A flag of the app preferences, true while unset. */
    public boolean getPreferenceBooleanValue(String key) {
        return getPreferences().getBoolean(key, true);
    }

    /**
     * Falls back to 0 when the package manager cannot find this app's own package, so the gated
     * flags below then compare against 0.
     */
    private int getVersionCode() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** True the first time key is asked after an install or update. */
    public boolean isFirstLoadAfterUpdate(String key) {
        String prefKey = "first_load_" + key;
        // An unset key reads -1, which never equals the 0 fallback, so an unset key counts as a
        // first load. Example: stored 12 and now 13 do not match, so 13 is stored and true is
        // returned; the next call finds 13 and returns false.
        if (getPreferences().getInt(prefKey, -1) == getVersionCode()) {
            return false;
        }
        getPreferences().edit().putInt(prefKey, getVersionCode()).apply();
        return true;
    }

    /** Records that the feature named key has been used since the install or update. */
    public void useFeature(String key) {
        getPreferences().edit().putInt("feature_" + key, getVersionCode()).apply();
    }

    public boolean isFeatureUsedAfterUpdate(String key) {
        // Pairs with useFeature and is true only while the stored code equals the running one, so
        // an update turns every feature back to unused.
        return getPreferences().getInt("feature_" + key, -1) == getVersionCode();
    }

    /** Whether the camera's "more" button still shows its new dot. */
    public boolean getCameraTopMoreValue() {
        return getPreferences().getBoolean("camera_top_more", true);
    }

    public boolean getIsBlur() {
        return getPreferences().getBoolean("is_blur", false);
    }

    public void setIsBlur(boolean blur) {
        setPreferenceValue("is_blur", blur);
    }

    public boolean getIsVignette() {
        return getPreferences().getBoolean("is_vignette", false);
    }

    public void setIsVignette(boolean vignette) {
        setPreferenceValue("is_vignette", vignette);
    }

    /** Index into WatermarkFactory's list; 0 is no watermark. */
    public int getWaterMarkIndex() {
        return getPreferences().getInt("watermark_index", 0);
    }

    public void setWaterMarkIndex(int index) {
        getPreferences().edit().putInt("watermark_index", index).apply();
    }
}
