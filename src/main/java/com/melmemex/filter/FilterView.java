/*
 * An ImageView that stores a filter and effect values for callers to read back, and draws its
 * drawable unchanged. After every layout that has a drawable, it reports to the registered
 * listener where the image landed. changeWatermark triggers such a layout, so the listener hears
 * again. The values are kept as given, with no range checks.
 */
package com.melmemex.filter;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the GL filter renderer: it holds the filter and the effect values it is given and
 * shows the current image unfiltered.
 */
public class FilterView extends ImageView {
    private Filter mFilter;
    private float mStrength;
    private float mBeauty;
    private float mBrightness;
    private int mBlur;
    private int mVignette;
    private OnImageLayoutDoneListener mImageLayoutDoneListener;

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilter(Filter filter) {
        mFilter = filter;
    }

    public Filter getFilter() {
        return mFilter;
    }

    public void setStrength(float strength) {
        mStrength = strength;
    }

    public float getStrength() {
        return mStrength;
    }

    public void setBeauty(float beauty) {
        mBeauty = beauty;
    }

    public float getBeauty() {
        return mBeauty;
    }

    public void setBrightness(float brightness) {
        mBrightness = brightness;
    }

    public float getBrightness() {
        return mBrightness;
    }

    public void setBlur(int blur) {
        mBlur = blur;
    }

    public int getBlur() {
        return mBlur;
    }

    public void setVignette(int vignette) {
        mVignette = vignette;
    }

    public int getVignette() {
        return mVignette;
    }

    /** The renderer turns its output; the stand-in shows the image as it is. */
    public void setPreviewRotation(int rotation) {
    }

    /**
     * The renderer draws the watermark into its output and reports its image layout again; here the
     * editor's overlay shows it.
     */
    public void changeWatermark(int index) {
        requestLayout();
    }

    /** Bling filters are those of a "bling" folder. */
    public boolean isBlingFilter(String root) {
        // Any path containing "bling" counts, wherever the word appears; null never counts.
        return root != null && root.contains("bling");
    }

    /** Where the image stands in this view, in the view's coordinates. */
    public RectF getImageRect() {
        // The rectangle stays empty, all zeros, when no drawable is set.
        RectF rect = new RectF();
        if (getDrawable() != null) {
            rect.set(getDrawable().getBounds());
            // The image matrix applies the scale type. With the default fit-centre, a 100 by 100
            // drawable in a 300 by 200 content area maps to 50,0 to 250,200.
            getImageMatrix().mapRect(rect);
            // Adding the view's own position in its parent and its padding puts the rectangle in
            // the parent's coordinates.
            rect.offset(getLeft() + getPaddingLeft(), getTop() + getPaddingTop());
        }
        return rect;
    }

    public void setOnImageLayoutDoneListener(OnImageLayoutDoneListener listener) {
        mImageLayoutDoneListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Without a drawable there is no image to place, so nothing is reported.
        if (mImageLayoutDoneListener != null && getDrawable() != null) {
            mImageLayoutDoneListener.onImageLayoutDone(getImageRect());
        }
    }

    public interface OnImageLayoutDoneListener {
        void onImageLayoutDone(RectF imageRect);
    }
}
