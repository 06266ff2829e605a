/*
 * Counts a run of shuffle taps in memory. When another button or a pause ends the run, it logs one
 * event with the count and resets it, and a run of zero is never reported.
 */
package com.melmemex.onevent;

import android.content.Context;

/** Counts a run of shuffle taps and reports its length when another button or a pause ends it. */
public class FilterRandomOnEvent {
    private int mRandomClicks;

    public void onClickRandomButton() {
        mRandomClicks++;
    }

    public void onClickOtherButtonOrPause(Context context) {
        if (mRandomClicks > 0) {
            OnEventKeys.onEventWithArgs(context, "filter_random_click", "count", String.valueOf(mRandomClicks));
            mRandomClicks = 0;
        }
    }
}
