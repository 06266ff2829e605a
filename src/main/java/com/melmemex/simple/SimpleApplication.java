/*
 * Sets up the shared AppConfig with the application, then the Facebook SDK, once per process
 * start.
 */
package com.melmemex.simple;

import android.app.Application;

import com.facebook.FacebookSdk;

public class SimpleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().init(this);
        FacebookSdk.sdkInitialize(this);
    }
}
