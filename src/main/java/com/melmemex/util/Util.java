/*
 * Gathers app helpers: network checks passed on to CommonUtil, and a network check that toasts
 * when offline. It also formats counts for display, keeps a capture counter in
 * SharedPreferencesUtil and compares calendar days for launch tracking.
 */
package com.melmemex.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.melmemex.simple.R;

import java.util.Calendar;
import java.util.Locale;

public class Util {
    public static boolean isNetworkAvailable(Context context) {
        return CommonUtil.isNetworkAvailable(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return CommonUtil.isAppInstalled(context, packageName);
    }

    /** Answers the network check, with a toast when there is no network. */
    public static boolean checkNetworkShowAlert(Context context) {
        boolean available = isNetworkAvailable(context);
        if (!available) {
            ToastUtil.showShortToast(context, R.string.common_network_error);
        }
        return available;
    }

    /** Runs job on a background thread; job posts its view updates through handler itself. */
    public static void startBackgroundJob(Activity activity, Runnable job, Handler handler) {
        new Thread(job).start();
    }

    /** A count for display: 999, then 1.2k, 3.4m. */
    public static String transformString(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        boolean million = count >= 1000000;
        // Locale.US keeps the decimal point a dot in every locale. Example: 1234 / 1000f = 1.234
        // prints 1.2k, and 2500000 / 1000000f = 2.5 prints 2.5m.
        return String.format(Locale.US, "%.1f%s", count / (million ? 1000000f : 1000f), million ? "m" : "k");
    }

    /** Counts the pictures taken. */
    public static void countCapture(Context context) {
        // The default is an Integer, so get reads with getInt; capture_count must only ever be
        // stored as an int.
        int count = (Integer) SharedPreferencesUtil.get(context, "capture_count", 0);
        SharedPreferencesUtil.put(context, "capture_count", count + 1);
    }

    /** True when now falls on the calendar day after last. */
    public static boolean isNextDayLaunch(long last, long now) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(last);
        // Moving last forward one day in the default time zone and reusing the same-day test
        // handles month and year ends. Example: last at 23:00 on a year's final day moves to the
        // next year's first day, which matches a now on that morning.
        day.add(Calendar.DAY_OF_YEAR, 1);
        return isTodayLaunch(day.getTimeInMillis(), now);
    }

    /** True when both times fall on the same calendar day. */
    public static boolean isTodayLaunch(long last, long now) {
        Calendar lastDay = Calendar.getInstance();
        lastDay.setTimeInMillis(last);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // Both fields are compared because DAY_OF_YEAR alone repeats every year.
        return lastDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && lastDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
}
