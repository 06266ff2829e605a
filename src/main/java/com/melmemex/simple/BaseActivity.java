/*
 * Base for the app's screens. Each gets the shared AppConfig and a main-thread Handler whose
 * messages go to the overridable handleMessage. It can opt into a left-to-right layout, and it
 * offers a finish without transition animation.
 */
package com.melmemex.simple;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseActivity extends FragmentActivity {
    protected AppConfig mConfig = AppConfig.getInstance();
    /** When true the screen keeps a left-to-right layout in right-to-left locales. */
    protected boolean mBooleanAlwaysLTRLayout = false;
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };

    protected void handleMessage(Message msg) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Read in onPostCreate, so a subclass must set the flag in onCreate or earlier for it to
        // apply.
        if (mBooleanAlwaysLTRLayout) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    protected void finishWithoutAnim() {
        finish();
        // Called right after finish, a transition of 0 and 0 suppresses the closing animation.
        overridePendingTransition(0, 0);
    }
}
