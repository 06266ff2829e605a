/*
 * Writes each event id, with its argument map when one is given, to the Android log under one tag.
 * All the aliases funnel into the two onEvent methods. For timed events, a start time per event id
 * is kept in a shared map guarded by its own lock, and onEventEnd takes it out and logs the
 * elapsed milliseconds as "duration".
 */
package com.melmemex.onevent;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's event reporter; the OnEvent_2_* names and StatApi are the same reporter. The analytics
 * service is not rebuilt: each event is written with its arguments to the Android log.
 */
public class OnEventKeys {
    private static final String TAG = "OnEvent";
    /**
     * Keyed by event id, so a second onEventBegin before the end replaces the first start time.
     */
    private static final Map<String, Long> sBeginTimes = new HashMap<>();

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> args) {
        // The arguments are printed through the map's toString, for example {count=3}.
        Log.i(TAG, eventId + " " + args);
    }

    public static void onEventWithoutArgs(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void onEventId(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void onEventWithArgs(Context context, String eventId, Map<String, String> args) {
        onEvent(context, eventId, args);
    }

    public static void onEventWithArgs(Context context, String eventId, String key, String value) {
        Map<String, String> args = new HashMap<>();
        args.put(key, value);
        onEvent(context, eventId, args);
    }

    public static void onEventBegin(String eventId) {
        synchronized (sBeginTimes) {
            // elapsedRealtime is monotonic and counts sleep time, so changing the wall clock does
            // not distort durations.
            sBeginTimes.put(eventId, SystemClock.elapsedRealtime());
        }
    }

    /** Reports the time since onEventBegin of the same event, in milliseconds. */
    public static void onEventEnd(Context context, String eventId) {
        Long begin;
        synchronized (sBeginTimes) {
            // Removing the entry reports each begin at most once, and an end without a begin
            // reports nothing.
            begin = sBeginTimes.remove(eventId);
        }
        if (begin != null) {
            onEventWithArgs(context, eventId, "duration", String.valueOf(SystemClock.elapsedRealtime() - begin));
        }
    }

    /** The analytics name of a shop category: 4 filter, 7 sticker, 16 makeup, 9 collage. */
    public static String getCategoryStringById(int categoryId) {
        switch (categoryId) {
            case 4:
                return "filter";
            case 7:
                return "sticker";
            case 9:
                return "collage";
            case 16:
                return "makeup";
            default:
                // Unknown ids fall back to their number as text, so 12 gives "12".
                return String.valueOf(categoryId);
        }
    }

    public static String getCategoryString(int categoryId) {
        return getCategoryStringById(categoryId);
    }
}
