/*
 * Reads and writes the camera's settings through the preferences of CommonConfig, and each getter
 * supplies the default used before anything is stored. A single shared instance serves every
 * caller, and getInstance refreshes its application context before returning it. Only the
 * filter-name colour lives in memory, so it resets with the process.
 */
package com.melmemex.simple.camera;

import android.content.Context;

import com.melmemex.filter.FilterFactory;
import com.melmemex.util.CommonConfig;

/**
 * The camera settings, kept in the app preferences: last filter and collage, beauty level, delay
 * timer, touch capture and the settings screen's choices.
 */
public class CameraConfig extends CommonConfig {
    /**
     * Created once when the class loads; getInstance never creates another.
     */
    private static final CameraConfig sInstance = new CameraConfig();
    /**
     * Not stored in preferences, so it is dark again in each new process.
     */
    private boolean mFilterItemTextDark = true;

    public static CameraConfig getInstance(Context context) {
        // The application context is stored rather than the caller's, so the singleton does not
        // hold on to an activity.
        sInstance.appContext = context.getApplicationContext();
        return sInstance;
    }

    public void setLastFilterIndex(int index) {
        getPreferences().edit().putInt("last_filter_index", index).apply();
    }

    public int getLastFilterIndex() {
        return getPreferences().getInt("last_filter_index", 0);
    }

    /** The last filter's index when it stands among the normal filters (after the favourites), else -1. */
    public int getLastFilterIndexInNormalList() {
        int index = getLastFilterIndex();
        // Favourites come first in the filter list, so an index below their count is a favourite:
        // with 3 favourites, index 2 gives -1 and index 5 gives 5, unchanged.
        return index >= FilterFactory.getFavoriteFilters().size() ? index : -1;
    }

    public boolean getIsTouchCapture() {
        // Off by default, so a tap on the picture does not capture until this is set.
        return getPreferences().getBoolean("touch_capture", false);
    }

    public void setIsTouchCapture(boolean touchCapture) {
        setPreferenceValue("touch_capture", touchCapture);
    }

    /** The capture delay in seconds: 0, 3, 5 or 10. */
    public int getDelayCaptureTimer() {
        return getPreferences().getInt("delay_capture_timer", 0);
    }

    public void setDelayCaptureTimer(int seconds) {
        getPreferences().edit().putInt("delay_capture_timer", seconds).apply();
    }

    public int getLastCollageIndex() {
        return getPreferences().getInt("last_collage_index", 0);
    }

    public void setLastCollageIndex(int index) {
        getPreferences().edit().putInt("last_collage_index", index).apply();
    }

    /** The beauty level, 0 to 4. */
    public int getBeautyLevel() {
        // The default of 2 becomes a beauty value of 0.5 in the camera.
        return getPreferences().getInt("beauty_level", 2);
    }

    public void setBeautyLevel(int level) {
        getPreferences().edit().putInt("beauty_level", level).apply();
    }

    /** Dark filter names on a light panel, or light names over the picture. */
    public void setFilterItemTextColor(boolean dark) {
        mFilterItemTextDark = dark;
    }

    public boolean isFilterItemTextDark() {
        return mFilterItemTextDark;
    }

    public boolean getSaveOriginImageValue() {
        // True by default, so originals go to the photo folder and the media store until this is
        // turned off.
        return getPreferences().getBoolean("save_origin_image", true);
    }

    public boolean getFastSelfieValue() {
        return getPreferences().getBoolean("fast_selfie", false);
    }
}
