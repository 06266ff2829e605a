/*
 * TextView with helpers that set the size and text together and toggle a leading brightness icon.
 */
package com.melmemex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melmemex.simple.R;

/** The hint text over the picture, with an optional light icon before it. */
public class RotateImageTextView extends TextView {
    public RotateImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextSizeAndTxt(int size, String text) {
        // setTextSize takes scaled pixels, so size is in sp.
        setTextSize(size);
        setText(text);
    }

    public void setLightIconVisible(boolean visible) {
        // A resource id of 0 means no drawable, so false clears the left icon.
        setCompoundDrawablesWithIntrinsicBounds(visible ? R.drawable.ic_brightness : 0, 0, 0, 0);
    }
}
