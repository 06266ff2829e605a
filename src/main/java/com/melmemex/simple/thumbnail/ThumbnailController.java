/*
 * Puts a bitmap on the gallery button as a drawable, optionally fading it in over 300 ms.
 * setLastImageButton swaps the target button, and later setData calls draw on the new one.
 */
package com.melmemex.simple.thumbnail;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/** Shows the last picture's thumbnail on the gallery button. */
public class ThumbnailController {
    private final Resources mResources;
    private ImageView mButton;

    public ThumbnailController(Resources resources, ImageView button, ContentResolver resolver) {
        mResources = resources;
        mButton = button;
    }

    public void setLastImageButton(ImageView button) {
        mButton = button;
    }

    public void setData(Uri uri, Bitmap bitmap, boolean animate) {
        // Passing resources gives the drawable the screen's density for scaling.
        mButton.setImageDrawable(new BitmapDrawable(mResources, bitmap));
        if (animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(300);
            mButton.startAnimation(fadeIn);
        }
    }
}
