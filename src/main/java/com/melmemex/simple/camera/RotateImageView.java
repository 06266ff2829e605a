/*
 * Turns an icon opposite to the device orientation so it stays upright, either at once or
 * animated.
 */
package com.melmemex.simple.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An icon that turns upright as the device turns. */
public class RotateImageView extends ImageView {
    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** degrees: the device's orientation, 0, 90, 180 or 270. */
    public void setOrientation(int degrees, boolean animate) {
        if (animate) {
            // The animation starts from the current rotation.
            animate().rotation(-degrees);
        } else {
            setRotation(-degrees);
        }
    }
}
