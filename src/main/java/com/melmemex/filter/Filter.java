package com.melmemex.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * One filter: an asset folder with info.properties (name, english_name, strength, lock) and thumb.png.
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
            InputStream in = mContext.getAssets().open(path + "/info.properties");
            try {
                info.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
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
            InputStream in = mContext.getAssets().open(mRoot + "/thumb.png");
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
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
