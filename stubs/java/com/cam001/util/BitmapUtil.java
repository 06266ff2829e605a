// Stand-in for the image library's bitmap helpers: picture sizes, fitting, and decoding scaled to fit.
package com.cam001.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    private interface Source {
        InputStream open() throws IOException;
    }

    /** The size of a bitmap resource. */
    public static Rect getBitmapBounds(Resources resources, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    /** The size of the picture file at path, empty when it cannot be read. */
    public static Rect getBitmapBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Rect(0, 0, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /** width x height scaled, keeping its aspect, to the largest size inside boundWidth x boundHeight. */
    public static RectF caculateFitinSize(int boundWidth, int boundHeight, int width, int height) {
        float scale = Math.min((float) boundWidth / width, (float) boundHeight / height);
        return new RectF(0, 0, width * scale, height * scale);
    }

    /** The picture at uri scaled to fit maxWidth x maxHeight; null for a null or unreadable uri. */
    public static Bitmap getBitmap(final Uri uri, final Context context, int maxWidth, int maxHeight) {
        return uri == null ? null : decode(new Source() {
            @Override
            public InputStream open() throws IOException {
                return context.getContentResolver().openInputStream(uri);
            }
        }, maxWidth, maxHeight);
    }

    /** The picture at path scaled to fit width x height; null when it cannot be read. */
    public static Bitmap decodeBitmap(final String path, int width, int height) {
        return path == null ? null : decode(new Source() {
            @Override
            public InputStream open() throws IOException {
                return new FileInputStream(path);
            }
        }, width, height);
    }

    private static Bitmap decode(Source source, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = source.open();
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                    && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = source.open();
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            return scale >= 1 ? bitmap : Bitmap.createScaledBitmap(bitmap,
                    Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        } catch (IOException e) {
            return null;
        }
    }
}
