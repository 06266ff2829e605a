// Stand-in for the watermark library's placement: the mark at the picture's bottom right, a quarter of its width.
package com.ufotosoft.watermark;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class WatermarkUtil {
    public static Rect getFilterWatermarkPosition(Resources resources, Watermark mark, Rect imgRect, Rect layoutRect) {
        Drawable drawable = resources.getDrawable(mark.mImageResId);
        int width = imgRect.width() / 4;
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        int margin = width / 8;
        int bottom = Math.min(imgRect.bottom, layoutRect.bottom) - margin;
        return new Rect(imgRect.right - margin - width, bottom - height, imgRect.right - margin, bottom);
    }
}
