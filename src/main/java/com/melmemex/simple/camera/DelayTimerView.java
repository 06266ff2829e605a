/*
 * A text view for the countdown, turned opposite to the device orientation so the digits stay
 * upright.
 */
package com.melmemex.simple.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The delay timer's countdown, upright as the device turns. */
public class DelayTimerView extends TextView {
    public DelayTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int degrees) {
        setRotation(-degrees);
    }
}
