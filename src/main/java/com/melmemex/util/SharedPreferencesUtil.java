/*
 * Stores loose values in a private file named share_data. put and get choose the typed
 * SharedPreferences call from the runtime type of the value or of the default. putObject and
 * getObject round-trip any object as a Gson JSON string. A read must use a default of the same
 * type the value was put with.
 */
package com.melmemex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Values in one preference file, typed by the value (or by the default when read); objects as JSON.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "share_data";
    private static final Gson GSON = new Gson();

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Strings and every other type, including Double and null, are stored as text through
            // String.valueOf, so a null becomes the text null.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * If the stored type differs from the default's type, SharedPreferences throws
     * ClassCastException; a null default falls through to getString.
     */
    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = getPreferences(context);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        return sp.getString(key, (String) defValue);
    }

    /** Stores value as JSON; a null value clears the key. */
    public static void putObject(Context context, String key, Object value) {
        if (value == null) {
            getPreferences(context).edit().remove(key).apply();
        } else {
            getPreferences(context).edit().putString(key, GSON.toJson(value)).apply();
        }
    }

    public static <T> T getObject(Context context, String key, Class<T> cls) {
        String json = getPreferences(context).getString(key, null);
        // An absent key gives null without calling Gson, and cls must match the type that was
        // stored.
        return json == null ? null : GSON.fromJson(json, cls);
    }
}
