/*
 * Holds the app's one config object. init fills the inherited CommonConfig fields, records the
 * screen size and notes a change of app version. The other methods read and write flags in the
 * inherited preferences, and createServerService builds Retrofit clients for the stored server
 * address.
 */
package com.melmemex.simple;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.melmemex.simple.setting.feedback.FeedbackInfo;
import com.melmemex.util.CommonConfig;
import com.melmemex.util.LocationManager;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one app-wide config object; BaseActivity's mConfig and CommonConfig.getInstance point at it.
 */
public class AppConfig extends CommonConfig {
    private static final AppConfig sInstance = new AppConfig();

    public int mScreenW;
    public int mScreenH;
    /** Index of the filter shown, in the filter list (favourites first). */
    public int mFilterIndex;
    /** Path of the last photo that the camera saved for the web page. */
    public String mSavePath;
    /** The app's one location recorder, made by the challenge home. */
    public LocationManager mLocationManager;

    public static AppConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // The application context is stored rather than the given one, so an activity passed in is
        // not held by this long-lived object.
        appContext = context.getApplicationContext();
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // The chained assignment sets both the inherited field and this class's copy to the same
        // pixel count.
        screenWidth = mScreenW = metrics.widthPixels;
        screenHeight = mScreenH = metrics.heightPixels;
        String version = FeedbackInfo.getAppVersion(appContext);
        String lastVersion = getPreferenceValue("app_version", "");
        // If the stored version is A and the running one B, update_from_version becomes A and
        // app_version becomes B; when they match, nothing is written.
        if (!version.equals(lastVersion)) {
            setPreferenceValue("update_from_version", lastVersion);
            setPreferenceValue("app_version", version);
        }
    }

    /** Whether the camera comes back from the shop with a filter package to use, which it then shows. */
    public boolean isUseFilterResFromShop() {
        return getPreferences().getBoolean("use_filter_res_from_shop", false);
    }

    public void setUseFilterResFromShop(boolean use) {
        setPreferenceValue("use_filter_res_from_shop", use);
    }

    /** The backend's address, the one setting that every server client reads. */
    public String getServerUrl() {
        // The default address is used only while no server_url preference is stored.
        return getPreferenceValue("server_url", "http://127.0.0.1:8086/");
    }

    /** A Retrofit service of the backend, answering on the main thread. */
    public <T> T createServerService(Class<T> service) {
        // Each call builds a new Retrofit instance from the address stored at that moment, so a
        // changed server_url applies to services created afterwards.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(getServerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Retrofit hands callbacks to this executor, so every Callback of these
                        // services runs on the main thread.
                        mainHandler.post(command);
                    }
                })
                .build().create(service);
    }

    /** Whether the user subscribes (no ads, purchase-locked resources open). */
    public boolean isVipAds() {
        return getPreferences().getBoolean("vip_ads", false);
    }

    public void setVipAds(boolean vip) {
        setPreferenceValue("vip_ads", vip);
    }

    /** Whether front-camera pictures are mirrored. */
    public boolean getMirrorValue() {
        // Defaults to true, so mirroring is on until the preference is written.
        return getPreferences().getBoolean("mirror", true);
    }
}
