/*
 * Stores the network provider's cached location as "latitude,longitude" under last_location in
 * SharedPreferencesUtil's file. It does nothing when asked not to record or when coarse location
 * is not granted.
 */
package com.melmemex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

/** Records the device's last known location in the app preferences, when location may be read. */
public class LocationManager {
    private final Context mContext;

    public LocationManager(Context context) {
        // Keeps the application context, so this object does not hold on to a screen.
        mContext = context.getApplicationContext();
    }

    @SuppressLint("MissingPermission")
    public void recordLocation(boolean record) {
        if (!record || !PermissionUtil.hasPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        android.location.LocationManager manager =
                (android.location.LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Reads the cached fix only and requests no update, so a null result just skips the write.
        Location location = manager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            SharedPreferencesUtil.put(mContext, "last_location", location.getLatitude() + "," + location.getLongitude());
        }
    }
}
