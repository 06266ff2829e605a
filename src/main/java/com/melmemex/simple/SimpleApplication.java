package com.melmemex.simple;

import android.app.Application;

public class SimpleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().init(this);
    }
}
