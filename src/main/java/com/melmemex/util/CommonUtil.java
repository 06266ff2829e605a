/*
 * Static checks on locale direction, aspect ratio, network state and installed packages, plus a
 * file dump and a quiet close. The dump and the close print I/O failures and carry on rather than
 * throwing them. Callers learn the outcome only from a returned value, and the dump returns
 * nothing.
 */
package com.melmemex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class CommonUtil {
    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtlLanguage() {
        return isRtlLayout();
    }

    /** True when the aspect ratio is about 16:9, either way round. */
    public static boolean is169Ratio(float ratio) {
        // Accepts portrait or landscape within 0.01. Example: 1080/1920 = 0.5625 is exactly 9/16,
        // so true; 3/4 = 0.75 misses both targets, so false.
        return Math.abs(ratio - 9f / 16f) < 0.01f || Math.abs(ratio - 16f / 9f) < 0.01f;
    }

    public static void dumpToFile(byte[] data, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // A failed open or write is printed, not thrown; closeSilently in finally runs even
            // when the open failed and out is still null.
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeSilently(out);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both read as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True on a 2G-class mobile network. */
    public static boolean isSickNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a mobile connection can count as slow here; Wi-Fi and every other type return false
        // whatever their speed.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts null, so finally blocks can call it whether or not the stream ever opened.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 only asks whether the package exists; NameNotFoundException is the
            // not-installed answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
