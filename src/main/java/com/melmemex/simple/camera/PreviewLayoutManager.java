/*
 * Sizes the preview view for the chosen ratio, then tells the registered listeners that the
 * surface size has changed.
 */
package com.melmemex.simple.camera;

import android.view.View;
import android.view.ViewGroup;

import com.melmemex.filter.FilterSurface;
import com.melmemex.simple.AppConfig;
import com.melmemex.simple.R;

import java.util.ArrayList;
import java.util.List;

/** Lays the preview out: the whole screen for 16:9, else 3:4 below the top bar. */
public class PreviewLayoutManager {
    private final View mPreview;
    private final List<FilterSurface.onSizeChangedListener> mListeners = new ArrayList<>();

    public PreviewLayoutManager(View preview) {
        mPreview = preview;
    }

    public void addOnSizeChangeListener(FilterSurface.onSizeChangedListener listener) {
        mListeners.add(listener);
    }

    public void setRatio(boolean hd) {
        // The preview's parent must give it margin layout params, or this cast fails.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPreview.getLayoutParams();
        // For 3:4, a 1080 px wide screen gives a 1440 px high preview placed under the top bar.
        params.height = hd ? ViewGroup.LayoutParams.MATCH_PARENT : AppConfig.getInstance().screenWidth * 4 / 3;
        params.topMargin = hd ? 0 : mPreview.getResources().getDimensionPixelSize(R.dimen.top_bar_height);
        mPreview.setLayoutParams(params);
        // The listeners are called from a posted runnable, after this call returns, not while the
        // new params are still pending.
        mPreview.post(new Runnable() {
            @Override
            public void run() {
                for (FilterSurface.onSizeChangedListener listener : mListeners) {
                    listener.onSizeChanged();
                }
            }
        });
    }
}
