/*
 * Reads the width stored on the AppConfig singleton, which stays 0 until something sets it.
 */
package com.melmemex.util;

import com.melmemex.simple.AppConfig;

public class ScreenSizeUtil {
    public static int getScreenWidth() {
        return AppConfig.getInstance().screenWidth;
    }
}
