/*
 * start wraps the capture and runs mTick at once. Each tick shows the seconds left and reposts
 * itself one second later on the given handler; when the count reaches 0 it hides the view and
 * runs the capture. cancel removes the pending tick and forgets the capture.
 */
package com.melmemex.simple.camera;

import android.os.Handler;
import android.view.View;

/** The delay timer: counts the set seconds down on the timer view, then captures. */
public class DelayCapture {
    private final Handler mHandler;
    private final DelayTimerView mTimerView;
    private int mDelaySeconds;
    private int mSecondsLeft;
    private Runnable mCapture;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // With a 3-second delay the view shows 3, 2 and 1 one second apart, and the capture
            // runs one second after 1; with no delay it runs inside start.
            if (mSecondsLeft == 0) {
                mTimerView.setVisibility(View.GONE);
                mCapture.run();
                return;
            }
            mTimerView.setText(String.valueOf(mSecondsLeft));
            mTimerView.setVisibility(View.VISIBLE);
            mSecondsLeft--;
            mHandler.postDelayed(this, 1000);
        }
    };

    public DelayCapture(Handler handler, DelayTimerView timerView) {
        mHandler = handler;
        mTimerView = timerView;
    }

    public void setDelayCaptureTime(int seconds) {
        mDelaySeconds = seconds;
    }

    public boolean isDelayCapturing() {
        return mCapture != null;
    }

    /** Runs capture after the delay; with no delay at once. */
    public void start(final Runnable capture) {
        mSecondsLeft = mDelaySeconds;
        mCapture = new Runnable() {
            @Override
            public void run() {
                // Cleared before the capture runs, so isDelayCapturing already returns false
                // inside it.
                mCapture = null;
                capture.run();
            }
        };
        mTick.run();
    }

    public void cancel() {
        mHandler.removeCallbacks(mTick);
        mTimerView.setVisibility(View.GONE);
        mCapture = null;
    }
}
