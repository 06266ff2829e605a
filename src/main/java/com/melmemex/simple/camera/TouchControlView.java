/*
 * Sends every touch to a GestureDetector that uses this view as its listener. A single tap becomes
 * a click, and scrolls and flings are left unconsumed for subclasses to override.
 */
package com.melmemex.simple.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** The touch layer over the picture: a tap is a click; subclasses use the other gestures. */
public class TouchControlView extends View implements GestureDetector.OnGestureListener {
    private final GestureDetector mGestureDetector;

    public TouchControlView(Context context) {
        this(context, null);
    }

    public TouchControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event lets the view receive the rest of the gesture; returning false
        // would lose taps, scrolls and flings.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Goes through performClick, so the view's OnClickListener runs and the click reaches
        // accessibility services.
        return performClick();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
