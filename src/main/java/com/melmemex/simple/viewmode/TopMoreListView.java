/*
 * LinearLayout subclass with only the two-argument constructor that layout inflation uses; it adds
 * no behavior of its own.
 */
package com.melmemex.simple.viewmode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The camera's "more" drop-down: touch capture, delay timer, settings, blur and vignette. */
public class TopMoreListView extends LinearLayout {
    public TopMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
