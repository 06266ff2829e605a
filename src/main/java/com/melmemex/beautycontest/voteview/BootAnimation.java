/*
 * Keeps one decoded vote picture in a static field that every caller shares. initBitmap decodes it
 * from the resources, getVoteBitmap hands it out, and destroyBitmap drops the reference so that
 * later reads get null.
 */
package com.melmemex.beautycontest.voteview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melmemex.simple.R;

/** The picture a vote shows, loaded while the challenge is open. */
public class BootAnimation {
    private static Bitmap sVoteBitmap;

    public static void initBitmap(Context context) {
        sVoteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rate_star_press);
    }

    /** The vote picture, or null when it is not loaded. */
    public static Bitmap getVoteBitmap() {
        return sVoteBitmap;
    }

    public static void destroyBitmap() {
        sVoteBitmap = null;
    }
}
