/*
 * Loads one filter's metadata when it is built and reads its thumbnail on demand, both through
 * open, which looks in the assets first and then in the app's files. Missing properties fall back
 * to defaults. Equality goes by the path alone, so favourites and filter lists can match Filter
 * objects built separately.
 */
package com.melmemex.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * One filter: a folder with info.properties (name, english_name, strength, lock) and thumb.png, in
 * the assets or, downloaded from the shop, in the app's files.
 */
public class Filter {
    /** The filter's asset path, e.g. "filters/art/Smoke". */
    public String mRoot;
    private final Context mContext;
    private String mName;
    private String mEnglishName;
    private float mPercent;
    /** 1 is locked until shared. */
    int mType;

    public Filter(Context context, String path) {
        mContext = context.getApplicationContext();
        mRoot = path;
        Properties info = new Properties();
        try {
            InputStream in = open(mContext, path + "/info.properties");
            try {
                info.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // An unreadable or missing info.properties leaves every property below at its default.
            e.printStackTrace();
        }
        // For "filters/art/Smoke" the default name is "Smoke", and the English name falls back to
        // the name. A strength or lock value that is not a number throws NumberFormatException.
        String folder = path.substring(path.lastIndexOf('/') + 1);
        mName = info.getProperty("name", folder);
        mEnglishName = info.getProperty("english_name", mName);
        mPercent = Float.parseFloat(info.getProperty("strength", "1"));
        mType = Integer.parseInt(info.getProperty("lock", "0"));
    }

    public String getPath() {
        return mRoot;
    }

    public String getName() {
        return mName;
    }

    public String getEnglishName() {
        return mEnglishName;
    }

    /** The filter's default strength, 0 to 1. */
    public float getPercent() {
        return mPercent;
    }

    public int getType() {
        return mType;
    }

    public Bitmap getThumbnail() {
        try {
            InputStream in = open(mContext, mRoot + "/thumb.png");
            try {
                // The thumbnail is decoded again on every call; the result is null if the file
                // cannot be opened or decoded.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Opens a filter file from the assets, or, for a downloaded package, from the app's files. */
    static InputStream open(Context context, String path) throws IOException {
        // Any asset failure, not only a missing file, sends the lookup to the same relative path
        // under getFilesDir.
        try {
            return context.getAssets().open(path);
        } catch (IOException e) {
            return new FileInputStream(new File(context.getFilesDir(), path));
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Filter && mRoot.equals(((Filter) o).mRoot);
    }

    @Override
    public int hashCode() {
        return mRoot.hashCode();
    }
}
