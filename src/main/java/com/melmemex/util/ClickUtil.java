/*
 * Throttles taps and saves with static timestamps shared by the whole process. A check records the
 * time only when it passes, so the interval counts from the last accepted tap or save. setLock
 * refuses all taps until it is cleared, but does not affect saves.
 */
package com.melmemex.util;

import android.os.SystemClock;

/** Keeps a quick second tap, or save, from running twice. */
public class ClickUtil {
    private static final long CLICK_INTERVAL = 500;
    private static final long SAVE_INTERVAL = 1000;
    /**
     * Starting one interval below zero lets the first call pass, because elapsed time then comes
     * to at least 500.
     */
    private static long sLastClick = -CLICK_INTERVAL;
    private static long sLastSave = -SAVE_INTERVAL;
    private static boolean sLock;

    public static synchronized boolean isClickable() {
        if (sLock || tooSoon(sLastClick, CLICK_INTERVAL)) {
            return false;
        }
        sLastClick = SystemClock.elapsedRealtime();
        return true;
    }

    public static synchronized void setLock(boolean lock) {
        sLock = lock;
    }

    public static synchronized boolean isSave() {
        if (tooSoon(sLastSave, SAVE_INTERVAL)) {
            return false;
        }
        sLastSave = SystemClock.elapsedRealtime();
        return true;
    }

    /** A clock reading before last (the clock was reset) counts as long after it. */
    private static boolean tooSoon(long last, long interval) {
        long elapsed = SystemClock.elapsedRealtime() - last;
        // For example, with the last click at 1000 ms, a tap at 1300 gives 300, under 500, so it
        // is refused, while a tap at 1500 passes.
        return elapsed >= 0 && elapsed < interval;
    }
}
