/*
 * Starts the "bcthomepage" route and finishes at once, so this screen never stays on the back
 * stack.
 */
package com.melmemex.event;

import android.os.Bundle;

import com.melmemex.simple.BaseActivity;
import com.melmemex.simple.route.Router;

/** The event entry: it opens the photo challenge's home. */
public class EventActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().build("bcthomepage").exec(this);
        finish();
    }
}
