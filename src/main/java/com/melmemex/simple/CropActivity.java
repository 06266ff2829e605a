/*
 * Crops a picture and returns the saved file. It uses the intent's data, or first asks the gallery
 * route for a picture. The centre is cut to aspectRatioX:aspectRatioY, defaulting to 3:4, and
 * shrunk to fit maxWidth x maxHeight, default 1024. The JPEG goes to the cache directory, and its
 * path is the "crop_bitmap_key" result. The screen always finishes after one attempt, and when
 * anything fails it sets no result.
 */
package com.melmemex.simple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.cam001.util.BitmapUtil;
import com.melmemex.simple.route.Activity;
import com.melmemex.simple.route.Router;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The crop screen in its plainest form: it takes the given picture, or has one picked, crops its
 * centre to aspectRatioX:aspectRatioY within maxWidth x maxHeight, and returns the JPEG's path as
 * "crop_bitmap_key".
 */
@Activity(path = "guideline_fixed_crop_blur")
public class CropActivity extends BaseActivity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            crop(getIntent().getData());
        } else {
            Router.getInstance().build("gallery").exec(this, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick ends the screen without a result.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            finish();
        }
    }

    private void crop(Uri uri) {
        Intent intent = getIntent();
        int maxWidth = intent.getIntExtra("maxWidth", 1024);
        int maxHeight = intent.getIntExtra("maxHeight", 1024);
        // The call asks for a picture of up to twice the target size, so it stays sharp after the
        // crop and scale.
        Bitmap source = BitmapUtil.getBitmap(uri, this, maxWidth * 2, maxHeight * 2);
        if (source != null) {
            // The cast avoids integer division: 3 and 4 give 0.75 rather than 0.
            float aspect = (float) intent.getIntExtra("aspectRatioX", 3) / intent.getIntExtra("aspectRatioY", 4);
            // For a 2000x2000 source at 0.75: width is min(2000, 1500), so 1500; height is 2000;
            // the cut starts at x 250, y 0.
            int width = Math.min(source.getWidth(), Math.round(source.getHeight() * aspect));
            int height = Math.round(width / aspect);
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            // Capped at 1, so the crop is never enlarged; 1500x2000 scales by min(0.683, 0.512) to
            // 768x1024.
            float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
            // The time in the name keeps files from repeated crops from overwriting each other.
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    cropped.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra("quality", 100), out);
                } finally {
                    out.close();
                }
                setResult(RESULT_OK, new Intent().putExtra("crop_bitmap_key", file.getPath()));
            } catch (IOException e) {
                // On a write failure no result is set, so the caller receives RESULT_CANCELED.
                e.printStackTrace();
            }
        }
        finish();
    }
}
