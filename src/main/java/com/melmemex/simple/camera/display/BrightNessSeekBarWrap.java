/*
 * A seek bar that is its own change listener: it scales progress 0 to 100 to a value 0 to 1 for a
 * single brightness listener and reports when a drag ends.
 */
package com.melmemex.simple.camera.display;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The brightness bar: reports the brightness, 0 to 1, as it is dragged. */
public class BrightNessSeekBarWrap extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private OnBrightNessChangedListener mListener;

    public BrightNessSeekBarWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        // The bar listens to itself, so a change listener set on it later would replace this one.
        setOnSeekBarChangeListener(this);
    }

    public void setOnBrightNessChangedListener(OnBrightNessChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mListener != null) {
            // Reported for programmatic changes as well as drags, since fromUser is not checked;
            // progress 40 gives 0.4.
            mListener.onBrightNessChanged(progress / 100f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mListener != null) {
            mListener.onBrightNessStopped();
        }
    }

    public interface OnBrightNessChangedListener {
        void onBrightNessStopped();

        void onBrightNessChanged(float strength);
    }
}
