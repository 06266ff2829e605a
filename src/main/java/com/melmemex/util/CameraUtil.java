/*
 * Builds JPEG file paths in the storage directory from a capture time.
 */
package com.melmemex.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtil {
    /** A path in the photo folder named after the time the picture was taken. */
    public static String createJpegPath(long dateTaken) {
        // Locale.US keeps the digits ASCII on any device locale, and the millisecond field keeps
        // two shots within one second apart.
        return StorageUtil.getDirectory() + "/IMG_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(dateTaken)) + ".jpg";
    }
}
