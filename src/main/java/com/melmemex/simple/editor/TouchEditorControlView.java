/*
 * Touch view that turns horizontal flings into filter-change requests for a listener; all other
 * touch handling is inherited from TouchControlView.
 */
package com.melmemex.simple.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melmemex.simple.camera.TouchControlView;

public class TouchEditorControlView extends TouchControlView{
    public TouchEditorControlView(Context context) {
        super(context);
    }

    public TouchEditorControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TouchEditorControlListener mTouchEditorControlListener = null;

    public void setTouchEditorControlListener( TouchEditorControlListener listener ) {
        mTouchEditorControlListener = listener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if( mTouchEditorControlListener == null ) {
            return false;
        }

        if( Math.abs( velocityX ) > Math.abs( velocityY )) {
            if( velocityX > 100 ) {
                mTouchEditorControlListener.onChangeFilter( -1 );
            }
            else if( velocityX < -100 ) {
                mTouchEditorControlListener.onChangeFilter( 1 );
            }
        }

        return true;
    }

    public interface TouchEditorControlListener {
        public void onChangeFilter( int offset );
    }
}
