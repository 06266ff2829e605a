package com.melmemex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melmemex.simple.AppConfig;

/**
 * Base of the one app-wide config: the application context, the screen size and the app preferences.
 */
public class CommonConfig {
    private static final String PREFERENCE_NAME = "config_pref";

    public Context appContext;
    public int screenWidth;
    public int screenHeight;

    public static CommonConfig getInstance(Context context) {
        return AppConfig.getInstance();
    }

    protected SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void setPreferenceValue(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void setPreferenceValue(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public String getPreferenceValue(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }
}
