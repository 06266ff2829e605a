/*
 * Measures as usual until enable is called, then keeps the width the parent offers and derives the
 * height from the drawable's aspect ratio.
 */
package com.melmemex.beautycontest.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A picture that, once enabled, fills its width and takes the height its aspect asks for. */
public class CustomSizeImageView extends ImageView {
    private boolean mEnabled;

    public CustomSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        mEnabled = true;
        // Asks for a new measure so the switch takes effect at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a drawable, or with no intrinsic width, the normal measure stands, which also
        // avoids dividing by zero.
        if (mEnabled && getDrawable() != null && getDrawable().getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplying before dividing keeps precision: width 1080 with a 600 by 800 drawable
            // gives 1080 * 800 / 600 = 1440.
            setMeasuredDimension(width, width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
        }
    }
}
