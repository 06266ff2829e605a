/*
 * Runs the live camera: onResume opens a camera of the requested facing and onPause always
 * releases it, while CameraViewNewMode draws the controls and calls back into focusAndCapture,
 * doSwitchCamera and setFlashMode. A shutter press goes through DelayCapture's countdown, then
 * autofocus and takePicture, and ends in mJpegCallback. In collage mode addCollageCell holds each
 * frame until the last cell is taken, and only the joined JPEG goes on. saveCapturedImage writes
 * the JPEG, then either returns it to the web caller or opens PreEditorActivity, whose result is
 * passed back when a capture intent started this activity. The last saved picture's path and Uri
 * outlive a pause, so the thumbnail can be redrawn on each resume.
 */
package com.melmemex.simple.camera;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;

import com.melmemex.collage.Collage;
import com.melmemex.filter.FilterView;
import com.melmemex.simple.BaseActivity;
import com.melmemex.simple.R;
import com.melmemex.simple.editor.PreEditorActivity;
import com.melmemex.simple.editor.TouchEditorControlView;
import com.melmemex.util.CameraUtil;
import com.melmemex.util.CommonUtil;
import com.melmemex.util.DensityUtil;
import com.melmemex.util.SelfieUtil;
import com.melmemex.util.StorageUtil;
import com.melmemex.util.ToastUtil;
import com.melmemex.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * The camera, the app's main screen: the preview in FilterView under the mode's controls. A capture
 * is saved and opens the pre-editor; a multi-cell collage takes one capture per cell first.
 * Started with ACTION_IMAGE_CAPTURE or from the web page, it hands the picture back instead.
 */
public class CameraActivity extends BaseActivity implements TouchEditorControlView.TouchEditorControlListener {
    private static final String TAG = "CameraActivity";
    /**
     * Request code for the pre-editor, used both after a capture and after a gallery pick.
     */
    private static final int REQUEST_PRE_EDITOR = 2;
    /**
     * Request code whose result carries the picked image's Uri, which onActivityResult forwards to
     * the pre-editor.
     */
    static final int REQUEST_GALLERY = 11;
    /**
     * Message that handleMessage answers by hiding the ratio transition view.
     */
    static final int MSG_HIDE_RATIO_TRANS = 32770;

    public FilterView mFilterView;
    public CameraViewNewMode mModeView;
    protected CameraConfig setting;
    ContentResolver mContentResolver;
    /**
     * True from onPause until the next onResume.
     */
    boolean mPause;
    /**
     * True when launched with ACTION_IMAGE_CAPTURE or from the web page; the picture or the
     * pre-editor's result then goes back to the caller.
     */
    boolean isStartFromCaptureIntent;
    boolean isFromWeb;
    /**
     * Set when autofocus starts and cleared when the JPEG arrives or the camera is released;
     * focusAndCapture ignores presses while it is set.
     */
    boolean isTakingPic;
    /**
     * Index into mModeView.mSwitchValues for the flash mode applied each time a camera opens; 0
     * until something changes it.
     */
    int mFlashIndex;
    /**
     * The requested facing; it starts as front, and openCamera overwrites it with the facing it
     * actually opened.
     */
    int mCameraFacing = CameraInfo.CAMERA_FACING_FRONT;
    /** The open camera's facing; 1 (front) allows mirroring. */
    protected int mOpenCameraFacing;
    protected int mDeviceOrientation;
    /**
     * The collage cell the next capture fills, counted from 0; when originals are not saved it
     * also names the stored file.
     */
    public int mClgIndex;
    public boolean mClgReplace;
    /**
     * Null outside collage mode; when set, every capture goes through addCollageCell.
     */
    public Collage mCollage;
    DelayCapture mDelayCapture;
    DelayTimerView mDelayTimerView;
    IsometricView mIsometricView;
    View mRatioTransView;
    PreviewLayoutManager mPreviewLayoutManager;
    public View mRlBlingTip;
    /**
     * Hides the bling tip when run; the view is read at run time, so onCreate must have looked it
     * up first.
     */
    public Runnable hideBlingTipRunnable = new Runnable() {
        @Override
        public void run() {
            mRlBlingTip.setVisibility(View.GONE);
        }
    };

    private Camera mCamera;
    /**
     * True only while doSwitchCamera releases and reopens the camera.
     */
    private boolean mSwitchingCamera;
    /**
     * One decoded picture per collage cell, indexed like mClgIndex; it is dropped after the join.
     */
    private Bitmap[] mCellPictures;
    /**
     * The last saved picture, kept across pause and resume so onResume can show its thumbnail.
     */
    private Uri mLastPictureUri;
    private String mLastPicturePath;
    /**
     * Tracks device orientation while the activity is resumed and rounds it to a quarter turn for
     * the UI.
     */
    private OrientationEventListener mOrientationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        setting = CameraConfig.getInstance(this);
        mContentResolver = getContentResolver();
        // The web page sets from_web, and such a start also counts as a capture intent, so the
        // picture is returned and not only saved.
        isFromWeb = getIntent().getBooleanExtra("from_web", false);
        isStartFromCaptureIntent = MediaStore.ACTION_IMAGE_CAPTURE.equals(getIntent().getAction()) || isFromWeb;
        mFilterView = (FilterView) findViewById(R.id.filter_view);
        mIsometricView = (IsometricView) findViewById(R.id.isometric_view);
        mRatioTransView = findViewById(R.id.ratio_trans_view);
        mRlBlingTip = findViewById(R.id.rl_bling_tip);
        mDelayTimerView = (DelayTimerView) findViewById(R.id.delay_timer_view);
        // The timer posts its ticks on the activity's handler, so cancelling it in onPause drops
        // any pending tick.
        mDelayCapture = new DelayCapture(mHandler, mDelayTimerView);
        mPreviewLayoutManager = new PreviewLayoutManager(findViewById(R.id.preview_layout));
        SelfieUtil.initFilterLockVariable(this, null);
        SelfieUtil.initCollageLock(this);
        // The mode view must exist before it is added to the panel and before initControls wires
        // its buttons.
        initModeView();
        ((ViewGroup) findViewById(R.id.rl_panel)).addView(mModeView.getRootView(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initControls();
        // initLayout needs mModeView and the screen size in mConfig.
        initLayout();
    }

    protected void initModeView() {
        mModeView = new CameraViewNewMode(this, mFilterView);
    }

    public void initControls() {
        TouchEditorControlView touchView = (TouchEditorControlView) findViewById(R.id.touch_control_view);
        touchView.setTouchEditorControlListener(this);
        // A tap first closes an open menu; only when no menu is open and touch capture is on does
        // it take a picture.
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mModeView.isMenuVisible()) {
                    mModeView.hideMenus();
                } else if (setting.getIsTouchCapture()) {
                    mModeView.takePicture();
                }
            }
        });
        mModeView.brightLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModeView.showOrHideBrightSeekbar();
            }
        });
        // Beauty levels 0 to 4 map to 0 to 1 in quarter steps, so the default level 2 gives 0.5.
        mFilterView.setBeauty(0.25f * setting.getBeautyLevel());
        // Starts with the 3:4 layout below the top bar.
        mPreviewLayoutManager.setRatio(false);
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds to the nearest quarter turn and wraps 360 to 0: 44 gives 0, 45 gives 90,
                // and 350 gives 395/90*90 = 360, which becomes 0.
                int rotation = (orientation + 45) / 90 * 90 % 360;
                // The UI is turned only when the rounded value changes, not on every sensor event.
                if (rotation != mDeviceOrientation) {
                    mDeviceOrientation = rotation;
                    mModeView.updateRotationUI(rotation);
                }
            }
        };
    }

    /** Lifts the lists over a short bottom area, and lays the controls over the picture when it is short. */
    protected void initLayout() {
        // The 3:4 preview ends at the top bar plus screenWidth*4/3: on a 1080x1920 screen with a
        // 100 px top bar that is 1540, leaving 380 px below it.
        int previewBottom = getResources().getDimensionPixelSize(R.dimen.top_bar_height) + mConfig.screenWidth * 4 / 3;
        // Clamped at 0 for screens shorter than the top bar plus the 3:4 preview.
        int bottomHeight = Math.max(0, mConfig.screenHeight - previewBottom);
        mModeView.setBottomLayoutHeight(bottomHeight, DensityUtil.dip2px(this, 60), mConfig.screenHeight);
        // With less than 111 dp of space below the preview, the compact UI is used.
        mModeView.lowDpiUi(bottomHeight < DensityUtil.dip2px(this, 111));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPause = false;
        // The camera is reopened on every resume because onPause always releases it.
        openCamera();
        mModeView.resume();
        // A return from the filter shop is signalled through the shared config flag, which is
        // cleared here so it acts only once.
        if (mConfig.isUseFilterResFromShop()) {
            mConfig.setUseFilterResFromShop(false);
            mModeView.backFromShop();
        }
        Bitmap thumb = null;
        if (mLastPicturePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at 1/8 per side, so 4000x3000 becomes 500x375, which is enough for the
            // thumbnail.
            options.inSampleSize = 8;
            thumb = BitmapFactory.decodeFile(mLastPicturePath, options);
        }
        // Also called before anything has been saved, then with a null Uri and a null thumbnail.
        mModeView.setLastPictureThumb(mLastPictureUri, thumb);
        // The listener is enabled only when the device can report orientation.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPause = true;
        // Stops the countdown before the camera is released, so no pending tick starts a capture
        // afterwards.
        mDelayCapture.cancel();
        mModeView.pause();
        // Releasing also clears isTakingPic, so a capture cut off by the pause does not block the
        // shutter after resume.
        releaseCamera();
        mOrientationListener.disable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModeView.destroy();
    }

    @Override
    public void onBackPressed() {
        // The mode view gets the back press first; the activity closes only when it does not
        // handle it.
        if (!mModeView.onBackClick()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == MSG_HIDE_RATIO_TRANS) {
            mRatioTransView.setVisibility(View.GONE);
        }
    }

    private void openCamera() {
        int cameraId = 0;
        CameraInfo info = new CameraInfo();
        // Keeps the last camera whose facing matches; if none matches, id 0 is used.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mCameraFacing) {
                cameraId = i;
            }
        }
        try {
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "the camera cannot be opened", e);
            return;
        }
        // info still holds the last camera in the loop, which need not be cameraId, so it is read
        // again.
        Camera.getCameraInfo(cameraId, info);
        // Records the facing actually opened, so on a device without a front camera the back
        // camera becomes current.
        mCameraFacing = mOpenCameraFacing = info.facing;
        // Flash support is re-checked only when the back camera opens; opening the front camera
        // leaves the earlier value.
        if (mCameraFacing == CameraInfo.CAMERA_FACING_BACK) {
            List<String> flashModes = mCamera.getParameters().getSupportedFlashModes();
            mConfig.isSupportFlash = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_ON);
        }
        // Reapplies the chosen flash mode, since each newly opened camera starts with its own
        // parameters.
        setFlashMode(mModeView.mSwitchValues[mFlashIndex]);
        mCamera.startPreview();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The preview is stopped before release, and mCamera is nulled so later calls see that
            // no camera is open.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        isTakingPic = false;
    }

    boolean isSwitchingCamera() {
        return mSwitchingCamera;
    }

    void doSwitchCamera() {
        // Releases the camera, flips the requested facing and reopens, all in this call, so the
        // flag is true only for that span.
        mSwitchingCamera = true;
        releaseCamera();
        mCameraFacing = mCameraFacing == CameraInfo.CAMERA_FACING_BACK
                ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK;
        openCamera();
        mSwitchingCamera = false;
        // The buttons are re-enabled even when the reopen failed.
        mModeView.enableAllButton();
    }

    /** mode: "off" or "on"; a camera without that mode keeps its own. */
    void setFlashMode(String mode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // The list is null on a camera without flash.
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    /** The Galaxy J7's front camera lights through the torch mode. */
    void setJ7() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    boolean getFastSelfieValue() {
        return setting.getFastSelfieValue();
    }

    /** Runs the delay timer, focuses and takes the picture. */
    void focusAndCapture() {
        // Presses are ignored while no camera is open, a picture is in progress or a countdown is
        // running, so repeated presses start only one capture.
        if (mCamera == null || isTakingPic || mDelayCapture.isDelayCapturing()) {
            return;
        }
        mDelayCapture.start(new Runnable() {
            @Override
            public void run() {
                // Checked again because the camera may have been released between the press and
                // the end of the countdown.
                if (mCamera == null) {
                    return;
                }
                // Set before autofocus, so presses made during focus and capture are ignored.
                isTakingPic = true;
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        // Takes the picture whether or not focus succeeded, and asks only for the
                        // JPEG callback.
                        camera.takePicture(null, null, mJpegCallback);
                    }
                });
            }
        });
    }

    private final Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // takePicture stops the preview, so it is restarted at once for the next shot.
            isTakingPic = false;
            camera.startPreview();
            // The shutter is given back before saving, so the UI responds even when saving fails.
            onCaptureDone();
            // In collage mode only the joined picture reaches saveCapturedImage; earlier cells
            // return null and stop here.
            if (mCollage != null) {
                data = addCollageCell(data);
                if (data == null) {
                    return;
                }
            }
            saveCapturedImage(data);
        }
    };

    /** Keeps the current cell's picture; once every cell has one, returns the joined JPEG, else null. */
    private byte[] addCollageCell(byte[] jpeg) {
        // Reallocated when the collage's cell count differs from the array's length, as after a
        // change of collage.
        if (mCellPictures == null || mCellPictures.length != mCollage.getCellsCount()) {
            mCellPictures = new Bitmap[mCollage.getCellsCount()];
        }
        // For a 3-cell collage, the first two captures fill cells 0 and 1 and return null; the
        // third fills cell 2, the three bitmaps are joined into one JPEG at quality 95, the index
        // goes back to 0 and that JPEG is returned.
        mCellPictures[mClgIndex] = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (mClgIndex + 1 < mCellPictures.length) {
            mClgIndex++;
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            mCollage.join(mCellPictures).compress(Bitmap.CompressFormat.JPEG, 95, out);
            mCellPictures = null;
            mClgIndex = 0;
            jpeg = out.toByteArray();
        }
        // The indicator and the preview ratio then show the next cell to take, which after a join
        // is cell 0 again.
        mModeView.setCollageIndicator(mCollage.createCellThumb(mClgIndex));
        mModeView.ensureAspectRatio(mCollage.getAspectRatio(mClgIndex));
        // An index of 0 after a capture means a join has just happened.
        return mClgIndex == 0 ? jpeg : null;
    }

    /** Gives the shutter back after a capture. */
    protected void onCaptureDone() {
        mModeView.setConfirmButtonEnable(true);
        mModeView.setTakePhotoButtonStatus(true);
    }

    /**
     * Stores the JPEG in the photo folder and the media store when "save original image" is on,
     * else in the app's files, then opens the pre-editor, or hands the path back to the web page.
     * A store that fails is only toasted.
     */
    protected void saveCapturedImage(byte[] jpegData) {
        Uri uri = null;
        String path;
        if (setting.getSaveOriginImageValue()) {
            // One timestamp both names the file and dates the media store record.
            long dateTaken = System.currentTimeMillis();
            path = CameraUtil.createJpegPath(dateTaken);
            StorageUtil.ensureOSXCompatible();
            try {
                uri = StorageUtil.addImage(getContentResolver(), path, dateTaken, null, jpegData, 0, 0);
            } catch (Exception e) {
                Log.e(TAG, "the picture cannot be saved", e);
                ToastUtil.showShortToast(this, R.string.file_save_failed);
                return;
            }
        } else {
            // The file in the app's files is named after mClgIndex, so a later capture with the
            // same index overwrites it.
            path = getFilesDir().getAbsolutePath() + "/" + mClgIndex + ".jpg";
            CommonUtil.dumpToFile(jpegData, path);
            uri = Uri.fromFile(new File(path));
        }
        // Counted once either store branch has completed.
        Util.countCapture(getApplicationContext());
        mLastPictureUri = uri;
        mLastPicturePath = path;
        // The web caller gets the path through the shared config and the Uri as the result, and
        // the camera closes.
        if (isFromWeb) {
            mConfig.mSavePath = path;
            setResult(RESULT_OK, new Intent().setData(uri));
            finish();
        } else {
            gotoPreEditor(uri, path);
        }
    }

    public void gotoPreEditor(Uri srcImgUri, String realPath) {
        Intent intent = new Intent(this, PreEditorActivity.class);
        intent.setData(srcImgUri);
        intent.putExtra("path", realPath);
        // Mirroring is requested only for a picture from the front camera with the mirror setting
        // on.
        intent.putExtra("mirror", mOpenCameraFacing == CameraInfo.CAMERA_FACING_FRONT && mConfig.getMirrorValue());
        // With no current filter, no filter_path is sent and the pre-editor reads null.
        if (mFilterView.getFilter() != null) {
            intent.putExtra("filter_path", mFilterView.getFilter().getPath());
        }
        intent.putExtra("beauty_level", mFilterView.getBeauty());
        // from_activity is not sent, so the pre-editor uses its default of 1, the camera.
        intent.putExtra("from_camera", true);
        intent.putExtra("start_from_other_app", isStartFromCaptureIntent);
        // Forwards the caller's output Uri, null when there is none, so the pre-editor can write
        // the picture there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, (Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        startActivityForResult(intent, REQUEST_PRE_EDITOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both requests.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A gallery pick opens the pre-editor with only the Uri, without a path or mirror flag,
        // and marks it as coming from the gallery.
        if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            Intent intent = new Intent(this, PreEditorActivity.class);
            intent.setData(data.getData());
            intent.putExtra("from_activity", 2);
            startActivityForResult(intent, REQUEST_PRE_EDITOR);
        } else if (requestCode == REQUEST_PRE_EDITOR && isStartFromCaptureIntent) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** A fling on the picture moves to the next or previous filter. */
    @Override
    public void onChangeFilter(int offset) {
        mModeView.flingToFilter(offset);
    }

    public void onChangeFilterStrength(float strength, boolean save) {
        // The strength goes straight to the filter view.
        mFilterView.setStrength(strength);
    }
}
