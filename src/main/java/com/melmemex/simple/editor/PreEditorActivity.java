/*
 * Shows a captured or picked picture for editing. onCreate loads it at no more than 2048 px on a
 * side, puts it in FilterView with the beauty level and filter from the intent, and builds
 * PreEditorViewNewMode, which calls back into setFilter, savePicture, showSaveToast and
 * getWaterMark. savePicture compresses the bitmap once, stores it in the photo folder and media
 * store, and records its paths with OnPictureTokenInfo. When another app asked for the picture, it
 * is also written to that app's output Uri and returned. A picture that cannot be read closes the
 * activity in onCreate before any view is built.
 */
package com.melmemex.simple.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;

import com.melmemex.filter.Filter;
import com.melmemex.filter.FilterView;
import com.melmemex.simple.BaseActivity;
import com.melmemex.simple.R;
import com.melmemex.util.CameraUtil;
import com.melmemex.simple.setting.feedback.OnPictureTokenInfo;
import com.melmemex.util.CommonUtil;
import com.melmemex.util.FileUtil;
import com.melmemex.util.StorageUtil;
import com.melmemex.util.ToastUtil;
import com.ufotosoft.watermark.Watermark;
import com.ufotosoft.watermark.WatermarkFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The pre-editor: the picture in FilterView under PreEditorViewNewMode's controls; it saves the
 * picture to the photo folder, and hands it back when another app asked for it.
 */
public class PreEditorActivity extends BaseActivity implements TouchEditorControlView.TouchEditorControlListener {
    private static final String TAG = "PreEditorActivity";
    /**
     * The longest side kept after decoding; loadPicture halves the size until the picture fits.
     */
    private static final int MAX_SIZE = 2048;

    /** 1 from the camera, 2 from the gallery. */
    public int mFromActivity;
    /** Set while paused; the watermark keeps its place on the first layout after a pause. */
    public boolean mIsPaused;
    private FilterView mFilterView;
    private PreEditorViewNewMode mModeView;
    private Bitmap mBitmap;
    /**
     * Set by the camera when a capture intent started it; savePicture then finishes with a result.
     */
    private boolean isStartFromOtherApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Loaded before the layout is set, so an unreadable picture can end the activity without
        // building any views.
        mBitmap = loadPicture(intent.getData(), intent.getStringExtra("path"), intent.getBooleanExtra("mirror", false));
        if (mBitmap == null) {
            ToastUtil.showShortToast(this, R.string.file_load_failed);
            finish();
            // Returning here leaves mModeView null, which onDestroy checks.
            return;
        }
        setContentView(R.layout.activity_pre_editor);
        // Defaults to 1, the camera, which is what the camera gets by not sending this extra.
        mFromActivity = intent.getIntExtra("from_activity", 1);
        isStartFromOtherApp = intent.getBooleanExtra("start_from_other_app", false);
        mFilterView = (FilterView) findViewById(R.id.filter_view);
        mFilterView.setImageBitmap(mBitmap);
        float beautyLevel = intent.getFloatExtra("beauty_level", 0);
        // The camera's beauty value carries over; a gallery pick sends none and gets 0.
        mFilterView.setBeauty(beautyLevel);
        ((TouchEditorControlView) findViewById(R.id.touch_control_view)).setTouchEditorControlListener(this);
        mModeView = new PreEditorViewNewMode(this, mFilterView, intent.getStringExtra("filter_path"), beautyLevel,
                isStartFromOtherApp, intent.getBooleanExtra("from_camera", false),
                (float) mBitmap.getWidth() / mBitmap.getHeight());
        ((ViewGroup) findViewById(R.id.rl_panel)).addView(mModeView.getRootView(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Deferred until the view has been laid out, since the image rectangle depends on the
        // view's size.
        mFilterView.post(new Runnable() {
            @Override
            public void run() {
                mModeView.lowDpiUi(mFilterView.getImageRect());
            }
        });
    }

    /**
     * Reads the picture (its file when the path is known, else its Uri) at most MAX_SIZE on a side,
     * mirrored when asked; null when it cannot be read.
     */
    private Bitmap loadPicture(Uri uri, String path, boolean mirror) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size.
        options.inJustDecodeBounds = true;
        decode(uri, path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the longest side still exceeds MAX_SIZE: 4000x3000 stops
        // at 2, giving 2000x1500, and 5000 needs 4, giving 1250. If the size could not be read,
        // outWidth and outHeight are -1 and the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(uri, path, options);
        if (bitmap != null && mirror) {
            Matrix matrix = new Matrix();
            // Scales x by -1, flipping the picture left to right.
            matrix.preScale(-1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }

    private Bitmap decode(Uri uri, String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = path != null ? new FileInputStream(path) : getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.e(TAG, "the picture cannot be read", e);
            return null;
        } finally {
            CommonUtil.closeSilently(in);
        }
    }

    /**
     * Saves the picture as a JPEG in the photo folder and the media store, then calls back with its
     * path and Uri (both null on failure). For another app, it also writes the picture where that
     * app asked (EXTRA_OUTPUT) and returns it.
     */
    public void savePicture(saveDoneCallback callback) {
        String path = null;
        Uri uri = null;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Compressed once at quality 95; the same bytes go to the media store and to the caller's
        // output.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        try {
            long dateTaken = System.currentTimeMillis();
            path = CameraUtil.createJpegPath(dateTaken);
            StorageUtil.ensureOSXCompatible();
            uri = StorageUtil.addImage(getContentResolver(), path, dateTaken, null, jpeg.toByteArray(),
                    mBitmap.getWidth(), mBitmap.getHeight());
        } catch (IOException e) {
            Log.e(TAG, "the picture cannot be saved", e);
            // path is cleared so that the callback and the steps below treat the save as failed.
            path = null;
        }
        if (path != null) {
            Uri source = getIntent().getData();
            // Records the new path along with the source's path: the camera's path extra, else a
            // path resolved from the Uri, else null.
            OnPictureTokenInfo.getInstance(this).setPicturePaths(path, getIntent().getStringExtra("path") != null
                    ? getIntent().getStringExtra("path") : source == null ? null : FileUtil.getPath(this, source));
        }
        // The callback runs before any hand-back, so it is called even when the activity then
        // finishes.
        callback.saveDone(path, uri);
        // When the save failed, the activity stays open and returns nothing.
        if (isStartFromOtherApp && path != null) {
            Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Without an output Uri, the caller gets only the media store Uri.
            if (output != null) {
                try {
                    OutputStream out = getContentResolver().openOutputStream(output);
                    try {
                        jpeg.writeTo(out);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    // A failed write is only logged, and the result is still returned.
                    Log.e(TAG, "the picture cannot be handed back", e);
                }
            }
            setResult(RESULT_OK, new Intent().setData(uri));
            finish();
        }
    }

    public Watermark getWaterMark() {
        // A new watermark list is built on each call, and the saved index picks one from it.
        return WatermarkFactory.createWatermarkList().get(mConfig.getWaterMarkIndex());
    }

    public void setFilter(Filter filter) {
        mFilterView.setFilter(filter);
    }

    public void showSaveToast() {
        ToastUtil.showShortToast(this, R.string.edit_save_succeed);
    }

    /** A fling moves to the next or previous filter, round the list. */
    @Override
    public void onChangeFilter(int offset) {
        mModeView.flingToFilter(offset);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mModeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mModeView != null) {
            mModeView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (!mModeView.onBackClick()) {
            super.onBackPressed();
        }
    }

    public interface saveDoneCallback {
        void saveDone(String picPath, Uri picUri);
    }
}
