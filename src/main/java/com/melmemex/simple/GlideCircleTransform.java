/*
 * A Glide transformation that draws a picture into a circle with a border of the given colour and
 * width.
 */
package com.melmemex.simple;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Crops a picture to a circle with a border of the given colour and width. */
public class GlideCircleTransform extends BitmapTransformation {
    private final int mBorderColor;
    private final int mBorderWidth;

    public GlideCircleTransform(Context context, int borderColor, int borderWidth) {
        mBorderColor = borderColor;
        mBorderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The shader has no matrix, so the source is drawn from its top-left corner; a 400x300
        // picture shows its left 300x300 square.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap circle = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        // With size 100 and border 4, the picture fills radius 46, and the stroke centred at 48
        // with width 4 covers 46 to 50, meeting both the picture and the bitmap edge.
        canvas.drawCircle(radius, radius, radius - mBorderWidth, paint);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(mBorderColor);
        border.setStrokeWidth(mBorderWidth);
        canvas.drawCircle(radius, radius, radius - mBorderWidth / 2f, border);
        return circle;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Colour and width are part of the cache key, so transforms with different borders are
        // cached apart.
        messageDigest.update(("circle" + mBorderColor + "/" + mBorderWidth).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the same two fields as the cache key and hashCode, so Glide treats equal
        // transforms as one.
        return o instanceof GlideCircleTransform && ((GlideCircleTransform) o).mBorderColor == mBorderColor
                && ((GlideCircleTransform) o).mBorderWidth == mBorderWidth;
    }

    @Override
    public int hashCode() {
        return mBorderColor * 31 + mBorderWidth;
    }
}
