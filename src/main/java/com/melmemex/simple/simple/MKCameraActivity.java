/*
 * Camera screen for a makeup flow, built on the shared camera activity. It hides the collage,
 * beauty, filter and shuffle controls and turns filter changes into no-ops. It adds a help button
 * that opens a guide panel with a scale-and-slide animation. A capture is saved either to the
 * media store or to a private file, then opened in MakeupActivity. The makeup template name taken
 * from the launching intent is passed on to the editor, and MKCameraViewMode passes it to the
 * gallery. A "toback" class name in a result from either screen is handed up to the caller, and
 * then this activity finishes.
 */
package com.melmemex.simple.simple;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.melmemex.onevent.OnEvent_2_40;
import com.melmemex.simple.R;
import com.melmemex.simple.camera.CameraActivity;
import com.melmemex.util.CameraUtil;
import com.melmemex.util.ClickUtil;
import com.melmemex.util.CommonUtil;
import com.melmemex.util.DensityUtil;
import com.melmemex.util.StorageUtil;
import com.melmemex.util.ToastUtil;
import com.melmemex.util.Util;

import java.io.File;

public class MKCameraActivity extends CameraActivity {
    /**
     * Holds the most recent guide animation; each startScaleAnim call replaces it with a new
     * animator.
     */
    public ObjectAnimator mPushAnim = null;

    /**
     * Read from the launch intent in initControls. It is forwarded to MakeupActivity and, through
     * MKCameraViewMode.gotoGallery, to the gallery, but only when it is non-empty.
     */
    public String mMakeupTemplateName = null;

    /**
     * Public because MKCameraViewMode launches the gallery with this code, so the result comes
     * back to onActivityResult here.
     */
    public static final int MKCAMERA_TO_GALLERY_REQ_CODE = 0x1202;
    private static final int MKCAMERA_TO_MAKEUPACT_REQ_CODE = 0x1201;

    private ImageView mTipImage;

    private RelativeLayout rl_panel;
    private RelativeLayout mGuideContextLayout;
    private View mGuideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.melmemex.simple.simple.MKCameraActivity");
        super.onCreate(savedInstanceState);
        // Uses mModeView and layout views, so it runs after super.onCreate has set them up.
        initCameraView();
    }

    @Override
    public void initControls() {
        super.initControls();
        // Beauty is set to 0 and its button is hidden in initCameraView, so makeup captures are
        // taken without the beauty effect.
        mFilterView.setBeauty(0);

        if (getIntent().hasExtra("simple_resfolder_name")) {
            mMakeupTemplateName = getIntent().getStringExtra("simple_resfolder_name");
        }
    }

    @Override
    protected void initLayout() {

    }

    private void initCameraView() {
        mModeView.mCollageBtn.setVisibility(View.GONE);
        mModeView.mBeautifyLevelBtn.setVisibility(View.GONE);
        mModeView.mFilterBtn.setVisibility(View.GONE);
        mModeView.mShuffleBtn.setVisibility(View.GONE);

        rl_panel = (RelativeLayout) findViewById(R.id.rl_panel);
        RelativeLayout tipsView = (RelativeLayout) getLayoutInflater().inflate(R.layout.mkcamera_tips, rl_panel, false);
        tipsView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rl_panel.addView(tipsView);

        // The help button is added in code, pinned to the bottom-right corner with margins of 25
        // dp at the bottom and 10 dp at the right.
        mTipImage = new ImageView(this);
        mTipImage.setImageResource(R.drawable.mkcamera_help_tip_selector);
        RelativeLayout.LayoutParams buttonLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayoutParams.bottomMargin = DensityUtil.dip2px(this, 25);
        buttonLayoutParams.rightMargin = DensityUtil.dip2px(this, 10);
        rl_panel.addView(mTipImage, buttonLayoutParams);

        mGuideView = findViewById(R.id.tip_dialog_guide);
        mGuideContextLayout = (RelativeLayout) findViewById(R.id.tip_dialog_camera_rl);
        // Tapping the dimmed area outside the guide content closes the guide with the hide
        // animation.
        mGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGuideView.getVisibility() == View.VISIBLE) {
                    startScaleAnim(false);
                }
            }
        });

        // This empty listener makes the content clickable, so taps inside the guide are used up
        // here and do not reach mGuideView's listener, which would close it.
        mGuideContextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mTipImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ClickUtil.isClickable()) {
                    mGuideView.setVisibility(View.VISIBLE);
                    startScaleAnim(true);
                }
            }
        });

        findViewById(R.id.dialog_tip_image_bottom_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startScaleAnim(false);
            }
        });
        // On the first launch the guide is made visible without animation, and the flag is cleared
        // so that it is not shown again automatically.
        if (mConfig.getPreferenceBooleanValue("mkcamera_guide_first")) {
            mGuideView.setVisibility(View.VISIBLE);
            mConfig.setPreferenceValue("mkcamera_guide_first", false);
        }
    }

    /**
     * Animates mGuideContextLayout between scale 0, shifted toward the bottom right, and scale 1
     * at its laid-out place; show picks the direction. On a 1080x1920 screen at 3x density, the
     * width offset is 540-60-30=450 px and the height offset is 960-60-333-30=537 px. Showing goes
     * from scale 0 at (450,537) to scale 1 at (0,0), and hiding runs the reverse. The caller must
     * make mGuideView visible before a show call, and a hide call sets mGuideView to GONE only
     * when its 500 ms run ends.
     */
    public void startScaleAnim(boolean show) {

        int guideContextLayoutParamsWidth = mConfig.mScreenW / 2 - DensityUtil.dip2px(this, 20)
                - DensityUtil.dip2px(this, 10);
        int guideContextLayoutParamsHeight = mConfig.mScreenH / 2 - DensityUtil.dip2px(this, 20)
                - DensityUtil.dip2px(this, 111)
                - DensityUtil.dip2px(this, 10);
        float fromScale = show ? 0 : 1;
        float toScale = show ? 1 : 0;
        int translationXFrom = show ? guideContextLayoutParamsWidth : 0;
        int translationXTo = show ? 0 : guideContextLayoutParamsWidth;
        int translationYFrom = show ? guideContextLayoutParamsHeight : 0;
        int translationYTo = show ? 0 : guideContextLayoutParamsHeight;

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", fromScale, toScale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", fromScale, toScale);
        PropertyValuesHolder translationX =
                PropertyValuesHolder.ofFloat("translationX", translationXFrom, translationXTo);
        PropertyValuesHolder translationY =
                PropertyValuesHolder.ofFloat("translationY", translationYFrom, translationYTo);
        mPushAnim = ObjectAnimator.ofPropertyValuesHolder(mGuideContextLayout, scaleX, scaleY, translationX,
                translationY);
        mPushAnim.setDuration(500);
        mPushAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    mGuideView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mPushAnim.start();
    }

    @Override
    protected void initModeView() {
        mModeView = new MKCameraViewMode(this, this.mFilterView);
    }

    @Override
    public void onBackPressed() {
        // While the guide is open, Back closes it with the animation and does not leave the
        // activity.
        if (mGuideView.getVisibility() == View.VISIBLE) {
            startScaleAnim(false);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Replaces the base editor launch so the capture opens in MakeupActivity. The result comes
     * back under MKCAMERA_TO_MAKEUPACT_REQ_CODE.
     */
    @Override
    public void gotoPreEditor(Uri srcImgUri, String realPath) {
        OnEvent_2_40.onEventWithoutArgs(getApplicationContext(), "beautyCamera_capture_click");
        // Mirroring applies only to a picture from the front camera; otherwise it is always false.
        boolean mirror = mOpenCameraFacing == CameraInfo.CAMERA_FACING_FRONT ? mConfig.getMirrorValue() : false;
        // Launch editor
        Intent intent = new Intent(this, MakeupActivity.class);
        intent.setData(srcImgUri);

        // A device orientation of 90 or 270 degrees (landscape) sets the "crop" flag; 0 and 180
        // clear it.
        if (mDeviceOrientation == 90 || mDeviceOrientation == 270) {
            intent.putExtra("crop", true);
        } else {
            intent.putExtra("crop", false);
        }

        intent.putExtra("path", realPath);
        intent.putExtra("share_from_activity", 1);
        intent.putExtra("mirror", mirror);
        if (!TextUtils.isEmpty(mMakeupTemplateName)) {
            intent.putExtra("simple_resfolder_name", mMakeupTemplateName);
        }
        startActivityForResult(intent, MKCAMERA_TO_MAKEUPACT_REQ_CODE);
    }

    @Override
    protected void onCaptureDone() {
        // nothing
    }

    /**
     * Filter swipes are ignored: the filter button is hidden, and MKCameraViewMode.setFilter does
     * nothing and returns 0.
     */
    @Override
    public void onChangeFilter(final int offset) {
        // nothing
    }

    @Override
    public void onChangeFilterStrength(final float strength, final boolean save) {
        // nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case MKCAMERA_TO_MAKEUPACT_REQ_CODE:
            case MKCAMERA_TO_GALLERY_REQ_CODE: {
                // This runs only when the returned class name is not this activity's, so a result
                // aimed here stops the chain. Other request codes and results without "toback"
                // leave the activity open.
                if (data != null && data.hasExtra("toback")
                        && !getClass().getCanonicalName().equals(data.getStringExtra("toback"))) {
                    // 返回待继续跳转的Activity
                    Intent intent = new Intent();
                    intent.putExtra("toback", data.getStringExtra("toback"));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            // Both handled cases fall through to here, which has no effect.
            default:
                break;
        }
    }

    @Override
    protected void saveCapturedImage(byte[] jpegData) {
        Uri currentUri = null;
        String path = null;
        // If adding the image fails, a toast is shown and the editor is not opened.
        if (setting.getSaveOriginImageValue()) {
            final long dateTaken = System.currentTimeMillis();
            // The file name is derived from the capture time, so every saved capture gets its own
            // path.
            path = CameraUtil.createJpegPath(dateTaken);
            StorageUtil.ensureOSXCompatible();
            try {
                currentUri =
                        StorageUtil.addImage(getContentResolver(), path, dateTaken, null, jpegData, 0, 0);
            } catch (Exception e) {
                ToastUtil.showShortToast(mConfig.appContext, R.string.file_save_failed);
                return;
            }
        } else {
            // Without a media-store copy, the JPEG goes to app-private storage named after
            // mClgIndex. MKCameraViewMode resets mClgIndex to 0, so a new capture overwrites the
            // previous private file.
            path = getFilesDir().getAbsolutePath() + "/" + mClgIndex + ".jpg";
            CommonUtil.dumpToFile(jpegData, path);
            currentUri = Uri.fromFile(new File(path));
        }
        // 统计
        Util.countCapture(getApplicationContext());

        // Both branches produce a Uri and a file path, and the editor is opened with both.
        gotoPreEditor(currentUri, path);
    }

    @Override
    protected void onResume() {
        // Start-up timing for Firebase Performance is recorded before the base class runs, the
        // same as in onCreate and onStart.
        AppStartTrace.setLauncherActivityOnResumeTime("com.melmemex.simple.simple.MKCameraActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.melmemex.simple.simple.MKCameraActivity");
        super.onStart();
    }


}
