/*
 * Builds the DCIM/Simple photo folder and saves a captured JPEG. addImage writes the bytes to the
 * given path first and only then inserts a media-store row that describes them. A failed write
 * therefore throws before any row exists.
 */
package com.melmemex.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The app's photo folder and the media store. */
public class StorageUtil {
    public static String getDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Simple";
    }

    /** Makes the photo folder, and DCIM/100ANDROID, which OS X needs to see DCIM as a camera folder. */
    public static void ensureOSXCompatible() {
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "100ANDROID").mkdirs();
        // mkdirs returns false when the folder already exists, and the result is ignored, so
        // repeated calls do no harm.
        new File(getDirectory()).mkdirs();
    }

    /** Writes the JPEG to path and adds it to the media store; width and height are left out when 0. */
    public static Uri addImage(ContentResolver resolver, String path, long dateTaken, Location location,
                               byte[] jpeg, int width, int height) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(jpeg);
        } finally {
            // The stream is closed even when the write throws; the exception still propagates and
            // skips the insert.
            out.close();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
        // From Android Q the row names its folder through RELATIVE_PATH; older releases take the
        // absolute path in DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Simple");
        } else {
            values.put(MediaStore.Images.Media.DATA, path);
        }
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.SIZE, jpeg.length);
        // Both sides must be positive, so a 0 in either one leaves out both columns.
        if (width > 0 && height > 0) {
            values.put(MediaStore.Images.Media.WIDTH, width);
            values.put(MediaStore.Images.Media.HEIGHT, height);
        }
        if (location != null) {
            values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
        }
        // insert returns the new row's Uri, or null when the provider cannot add the row.
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
