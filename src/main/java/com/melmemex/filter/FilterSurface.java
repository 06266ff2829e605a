/*
 * Serves only as a namespace for the size-change callback interface.
 */
package com.melmemex.filter;

/** The preview surface's callbacks. */
public class FilterSurface {
    public interface onSizeChangedListener {
        void onSizeChanged();
    }
}
