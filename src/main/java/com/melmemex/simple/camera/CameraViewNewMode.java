/*
 * Drives the camera screen's own controls. It covers the top bar (home, flash, camera switch and a
 * "more" panel), the collage picker, the gallery thumbnail and the shutter, on top of the shared
 * capture view mode. Button presses flip state held on the activity (flash index, camera facing,
 * current collage and cell) and persisted in CameraConfig or CommonConfig, then repaint icons from
 * parallel resource arrays. The more panel auto-hides through one shared runnable that each
 * interaction re-posts 3000 ms ahead. Selecting a collage drives the isometric preview, its aspect
 * ratio and the 16:9 styling, and the selected collage index is stored for the next resume or
 * factory refresh.
 */
package com.melmemex.simple.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cam001.filter.BlingEffect;
import com.melmemex.ads.view.CircleImageView;
import com.melmemex.collage.Collage;
import com.melmemex.collage.CollageFactory;
import com.melmemex.collage.CollageListItemView;
import com.melmemex.event.EventActivity;
import com.melmemex.filter.Filter;
import com.melmemex.filter.FilterCategory;
import com.melmemex.filter.FilterFactory;
import com.melmemex.filter.FilterSurface;
import com.melmemex.filter.FilterView;
import com.melmemex.onevent.OnEvent_2_33;
import com.melmemex.onevent.OnEvent_2_42;
import com.melmemex.onevent.OnEvent_2_70;
import com.melmemex.simple.R;
import com.melmemex.simple.route.Router;
import com.melmemex.simple.setting.SettingActivity;
import com.melmemex.simple.thumbnail.ThumbnailController;
import com.melmemex.simple.viewmode.CaptureBaseViewMode;
import com.melmemex.simple.viewmode.CollageRecyclerAdapter;
import com.melmemex.simple.viewmode.TopMoreListView;
import com.melmemex.stat.StatApi;
import com.melmemex.update.UpdateUtil;
import com.melmemex.util.CommonConfig;
import com.melmemex.util.CommonUtil;
import com.melmemex.util.CompatibilityUtil;
import com.melmemex.util.DensityUtil;
import com.melmemex.util.ScreenSizeUtil;

import java.util.HashMap;
import java.util.List;

public class CameraViewNewMode extends CaptureBaseViewMode implements CollageFactory.CollageFactoryRefreshListener {
    /**
     * Positions in the more panel, shared by mMoreListRes, mMoreIdRes and imageBtn, and used as
     * the switch cases in each panel button's click handler.
     */
    private static final int TOUCH_SCREEN = 0x00;
    private static final int DELAY_TIME = 0x01;
    private static final int SETTING = 0x02;

    private Runnable mTopMoreHideRunnable;

    /**
     * Flash icons indexed by mActivity.mFlashIndex, where 0 is off and 1 is on, matching
     * mSwitchValues; setLightTheme rewrites these entries in place.
     */
    private int[] mFlashFrontRes = {R.drawable.fill_light_off_selecor,
            R.drawable.fill_light_on_pressed};
    private int[] mFlashBackRes = {R.drawable.flash_close_selecor,
            R.drawable.flash_open_pressed};
    private int[] mMoreListRes = {R.drawable.touch_screen_selector,
            R.drawable.delay_time_close, R.drawable.setting_selector};

    /**
     * Delay icon for the panel button, indexed the same way as mCaptureDelayRes and
     * mDelayTimeValues; index 0 means no delay.
     */
    public int[] mDelayTimeRes = {R.drawable.delay_time_close,
            R.drawable.delay_time_three, R.drawable.delay_time_five,
            R.drawable.delay_time_ten};

    /**
     * Overlay for the delay-capture button; entry 0 is resource 0, which leaves that ImageView
     * with no drawable when no delay is set.
     */
    public int[] mCaptureDelayRes = {
            0,
            R.drawable.capture_delay_3,
            R.drawable.capture_delay_5,
            R.drawable.capture_delay_10
    };

    public int[] mMoreBtnRes = {R.drawable.camera_more_selector, R.drawable.camera_more_pressed};
    public int[] mEventBtnRes = {R.drawable.event_icon_selecor};
    private int[] mSwitchBtnRes = {R.drawable.camera_switch_selector};
    private int[] mHomeBtnRes = {R.drawable.ic_home_selector};

    /**
     * Delay in seconds for each index. For example, index 2 gives 5 seconds, delay_time_five and
     * capture_delay_5.
     */
    public int[] mDelayTimeValues = {0, 3, 5, 10};
    public int[] mTouchScreenRes = {R.drawable.touch_screen_selector,
            R.drawable.touch_screen_pressed};
    /**
     * Maps a 0/1 state index to the string given to setFlashMode, and is also tested as "on" for
     * the touch-capture toggle.
     */
    public String[] mSwitchValues = {"off", "on"};

    private int[] mMoreIdRes = {R.id.touch_capter_image,
            R.id.delay_time_image, R.id.main_setting_image};

    /**
     * Filled by initMoreList from mMoreIdRes; updateRotationUI walks every slot, so it must not
     * run before initMoreList.
     */
    private RotateImageView[] imageBtn = new RotateImageView[mMoreListRes.length];

    public boolean isEvent = true;//是否显示event
    /**
     * Whether the last selected collage was 16:9; selectCollage restyles the screen only when this
     * flips, and it starts false.
     */
    public boolean mLastHdRatio = false;
    private boolean mSizeListenerAdded = false;
    private double mAspectRatio = 0;

    private Animation mTopMoreShowAnim = null;
    private Animation mTopMoreHideAnim = null;
    /**
     * True while the hide animation runs, so hideTopMoreList does not queue a second hide over one
     * already under way.
     */
    private boolean isHidingTopMore = false;

    public RotateImageView mHomeBtn;
    public RotateImageView mShopBtn;
    public RotateImageView mCollageBtn;
    public RotateImageView mPhotoBtn;
    public RotateImageView mFlashBtn;
    public RotateImageView mSwitchBtn;
    public RotateImageView mMoreBtn;
    /**
     * Single click handler for the top-bar, collage, shutter, gallery and blur/vignette buttons,
     * dispatched by view id; any case that sets statEventTag also gets one StatApi event at the
     * end.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String statEventTag = null;
            // May be null when the root view is not attached, so every re-post of the auto-hide
            // runnable is guarded.
            Handler handler = CameraViewNewMode.this.rootView.getHandler();
            switch (v.getId()) {
                case R.id.ctblur:
                    if (mActivity.mPause || buttonsDisabled || mActivity.isSwitchingCamera()) {
                        return;
                    }

                    // Touching a panel toggle restarts the 3000 ms countdown, so the panel stays
                    // open 3 s after the last touch rather than the first.
                    if (handler != null) {
                        handler.removeCallbacks(mTopMoreHideRunnable);
                        handler.postDelayed(mTopMoreHideRunnable, 3000);
                    }
                    if (!CommonConfig.getInstance(mActivity).getIsBlur()) {
                        showProgressText(mActivity.getResources().getString(R.string.blur_hint_open), 25);
                        mActivity.mFilterView.setBlur(1);
                        mBlurBtn.setImageResource(R.drawable.blur_pressed);
                    } else {
                        mActivity.mFilterView.setBlur(0);
                        mBlurBtn.setImageResource(R.drawable.blur_selector);
                        showProgressText(mActivity.getResources().getString(R.string.blur_hint_close), 25);
                    }
                    CommonConfig.getInstance(mActivity).setIsBlur(!CommonConfig.getInstance(mActivity).getIsBlur());
                    statEventTag = "camera_click_blur";
                    OnEvent_2_70.onEventWithArgs(mActivity, "camerapage_option_click", "setting", "1");
                    break;
                case R.id.ctvignette:
                    if (mActivity.mPause || buttonsDisabled || mActivity.isSwitchingCamera()) {
                        return;
                    }
                    if (handler != null) {
                        handler.removeCallbacks(mTopMoreHideRunnable);
                        handler.postDelayed(mTopMoreHideRunnable, 3000);
                    }
                    // Same order as blur: the effect and icon follow the new state, and the stored
                    // flag is flipped afterwards.
                    if (!CommonConfig.getInstance(mActivity).getIsVignette()) {
                        showProgressText(mActivity.getResources().getString(R.string.vignette_hint_open), 25);
                        mActivity.mFilterView.setVignette(1);
                        mVignetteBtn.setImageResource(R.drawable.vignette_pressed);
                    } else {
                        showProgressText(mActivity.getResources().getString(R.string.vignette_hint_close), 25);
                        mActivity.mFilterView.setVignette(0);
                        mVignetteBtn.setImageResource(R.drawable.shade_corner_selector);
                    }
                    CommonConfig.getInstance(mActivity).setIsVignette(!CommonConfig.getInstance(mActivity).getIsVignette());
                    statEventTag = "camera_click_vignette";
                    OnEvent_2_70.onEventWithArgs(mActivity, "camerapage_option_click", "setting", "2");
                    break;
                // takePicture ignores the tap while a capture is in progress, but the fast-selfie
                // and option events below are still sent.
                case R.id.takePic:
                    takePicture();
                    //点击拍照时，统计快拍打开、关闭情况
                    if (mActivity.getFastSelfieValue()) {
                        OnEvent_2_33.onEventWithArgs(mActivity, "camera_click_capture_part2", "fastSelfie", "on");
                    } else {
                        OnEvent_2_33.onEventWithArgs(mActivity, "camera_click_capture_part2", "fastSelfie", "off");
                    }
                    OnEvent_2_70.onEventWithArgs(mActivity, "camerapage_option_click", "option", "capture");
                    break;
                // Acts as a toggle: a visible list is closed through showAboveBottomView(0),
                // otherwise the list opens and the button shows as selected.
                case R.id.camera_btn_collage:
                    if (CameraViewNewMode.this.mCollageRecyclerView.getVisibility() == View.VISIBLE) {
                        showAboveBottomView(0);
                    } else {
                        showAboveBottomView(SHOW_COLLAGE_LIST);
                        CameraViewNewMode.this.mCollageBtn.setSelected(true);

                        // The first time the list is opened while the "new" marker shows, the
                        // marker is hidden and the feature is recorded as used.
                        View collageNewPoint = rootView.findViewById(R.id.tag_new_btn_collage);
                        if (collageNewPoint.getVisibility() == View.VISIBLE) {
                            collageNewPoint.setVisibility(View.GONE);
                            commonConfig.useFeature("collage_new");
                        }

                    }
                    statEventTag = "camera_click_collage";
                    OnEvent_2_70.onEventWithArgs(mActivity, "camerapage_option_click", "option", "collage");
                    break;

                // Opens EventActivity for result with request code 1, after clearing the shop
                // "new" marker the same way as the collage one.
                case R.id.camera_btn_shop:
                    View shopNewPoint = rootView.findViewById(R.id.tag_new_btn_shop);
                    if (shopNewPoint.getVisibility() == View.VISIBLE) {
                        shopNewPoint.setVisibility(View.GONE);
                        commonConfig.useFeature("shop_AAA_new");
                    }
                    Intent intent = new Intent(mActivity, EventActivity.class);
                    mActivity.startActivityForResult(intent, 1);
                    statEventTag = "camera_click_event";
                    break;
                case R.id.camera_btn_flash:
                    hideAllMenusExceptShuffle();
                    // Steps the flash index, passing 1 (the last index of the two-entry arrays) as
                    // the bound, then picks the icon from the array for the current camera facing.
                    mActivity.mFlashIndex = getNextIndex(mActivity.mFlashIndex, mFlashFrontRes.length - 1);
                    CameraViewNewMode.this.mFlashBtn
                            .setImageResource(mActivity.mCameraFacing == CameraInfo.CAMERA_FACING_BACK ? mFlashBackRes[mActivity.mFlashIndex]
                                    : mFlashFrontRes[mActivity.mFlashIndex]);
                    //如果是前置摄像头的闪光灯，并且机器是GalaxyJ7，则需要适配使用特殊Flash
                    if (mActivity.mCameraFacing == CameraInfo.CAMERA_FACING_FRONT
                            && CompatibilityUtil.toAdaptationPhoneFrontFlash() && mSwitchValues[mActivity.mFlashIndex].equals("on")) {
                        // The front camera with the new state "on", on a device CompatibilityUtil
                        // selects, takes this separate path; every other case hands "off" or "on"
                        // to setFlashMode.
                        mActivity.setJ7();
                    } else {
                        mActivity.setFlashMode(mSwitchValues[mActivity.mFlashIndex]);
                    }
                    OnEvent_2_70.onEventWithArgs(mActivity, "camerapage_option_click", "option", "flashbtn");
                    statEventTag = "camera_click_flash";
                    break;
                case R.id.camera_btn_switch:
                    // Ignored while a delayed capture counts down, before any menu is touched; an
                    // in-progress switch returns after menus are hidden.
                    if (mActivity.mDelayCapture.isDelayCapturing()) {
                        break;
                    }
                    hideAllMenusExceptShuffle();

                    if (mActivity.isSwitchingCamera()) {
                        return;
                    }
                    // Icons are set for the facing being switched to: leaving the back camera
                    // shows the front icon and enables the button, while going to the back camera
                    // disables it and shows index 0 when flash is unsupported.
                    if (mActivity.mCameraFacing == CameraInfo.CAMERA_FACING_BACK) {
                        CameraViewNewMode.this.mFlashBtn
                                .setImageResource(mFlashFrontRes[mActivity.mFlashIndex]);
                        CameraViewNewMode.this.mFlashBtn.setEnabled(true);
                    } else {
                        CameraViewNewMode.this.mFlashBtn
                                .setImageResource(mFlashBackRes[commonConfig.isSupportFlash ? mActivity.mFlashIndex
                                        : 0]);
                        CameraViewNewMode.this.mFlashBtn.setEnabled(commonConfig.isSupportFlash);
                    }

                    statEventTag = "camera_click_switchcamera";
                    mActivity.doSwitchCamera();
                    OnEvent_2_70.onEventWithArgs(mActivity, "camerapage_option_click", "option", "switchcamera");
                    break;
                case R.id.ctphoto:
                    hideAllMenusExceptShuffle();
                    gotoGallery();
                    OnEvent_2_70.onEventWithArgs(mActivity, "camerapage_option_click", "option", "gallery");
                    statEventTag = "camera_click_gallery";
                    break;
                // Toggles the more panel; either way the panel's "new" dot is hidden and
                // "camera_top_more" is stored as false, so it stays hidden on the next init.
                case R.id.camera_more_image:
                    if (CameraViewNewMode.this.mTopMoreLayout.getVisibility() == View.VISIBLE) {
                        hideTopMoreList();
                    } else {

                        showTopMoreList();
                    }

                    topBar.findViewById(R.id.camera_top_more_new_point).setVisibility(View.INVISIBLE);
                    commonConfig.setPreferenceValue("camera_top_more", false);

                    OnEvent_2_70.onEventWithArgs(mActivity, "camerapage_option_click", "option", "setting");
                    statEventTag = "camera_click_more";
                    break;

                default:
                    break;
            }
            if (statEventTag != null) {
                StatApi.onEvent(commonConfig.appContext, statEventTag);
            }
        }
    };

    protected Collage lockedCollage;

    public boolean isLowDpi = false;

    /**
     * Fields without initializers are assigned before initCameraViewModeControl, which reads
     * cameraConfig and mActivity throughout.
     */
    public CameraViewNewMode(CameraActivity activity, FilterView view) {
        super(activity, view, 1);

        cameraConfig = CameraConfig.getInstance(activity.getApplicationContext());
        mActivity = activity;

        // Runs only on the first launch after a filter-list update: it drops the "filters/art"
        // category and its Smoke filter if present, resets the last filter index, and saves the
        // factory.
        if (UpdateUtil.isFirstUpdate(mActivity.getApplicationContext(),
                UpdateUtil.FILTERLIST)) {
            Filter removeFilter = new Filter(mActivity,
                    "filters/art/Smoke");
            Filter removeFilter1 = new Filter(mActivity,
                    "filters/art/Smoke");
            if (FilterFactory.getCategory().contains(
                    new FilterCategory(mActivity, "filters/art"))) {
                FilterFactory.getCategory().remove(
                        new FilterCategory(mActivity, "filters/art"));
                if (FilterFactory.getFilters().contains(removeFilter)) {
                    FilterFactory.getFilters().remove(removeFilter);
                }
                if (FilterFactory.getFilters().contains(removeFilter1)) {
                    FilterFactory.getFilters().remove(removeFilter1);
                }

            }
            // The last filter index becomes the favorites count, pointing at the position right
            // after the favorites.
            cameraConfig.setLastFilterIndex(FilterFactory
                    .getFavoriteFilters().size());
            FilterFactory.save();
        }

        initCameraViewModeControl();
    }

    protected CameraConfig cameraConfig;
    public CameraActivity mActivity;

    @Override
    public void resume() {
        // When the base state reports unlock state 1 and type 1, the collage remembered by
        // onLockClick is applied at cell 0; this runs first, so the index it stores is the one
        // restoreLastCollage reads next.
        if (unlockState == 1 && unlockType == 1) {
            mActivity.mClgIndex = 0;
            mActivity.mClgReplace = false;
            selectCollage(lockedCollage, false);
        }
        restoreLastCollage();

        if (mTopMoreLayout.getVisibility() == View.VISIBLE) {
            mTopMoreLayout.setVisibility(View.GONE);
        }

        // The collage "new" marker is always hidden on resume, whatever initCameraViewModeControl
        // set.
        rootView.findViewById(R.id.tag_new_btn_collage).setVisibility(View.GONE);

        super.resume();
    }

    /**
     * Reapplies the stored collage index, but only when the factory list is non-empty and still
     * contains the activity's current collage; the adapter is refreshed either way.
     */
    protected void restoreLastCollage() {

        List<Collage> collages = CollageFactory.getInstance(mActivity.getApplication()).getCollages();
        if (collages.size() > 0 && collages.contains(mActivity.mCollage)) {
            // Clamps the stored index into the list. For example, with 8 collages a stored -1
            // becomes 0 and a stored 12 becomes 7.
            int index = cameraSettings.getLastCollageIndex();
            if (index < 0)
                index = 0;
            else if (index >= collages.size()) {
                index = collages.size() - 1;
            }

            selectCollage(collages.get(index), false);
            // Only indexes of 3 or more trigger a scroll; lower ones are left at the list's
            // current scroll position.
            if (mCollageRecyclerView != null && index >= 3) {
                mCollageRecyclerView.scrollToPosition(index);
            }
        }
        if (collageAdapter != null) {
            collageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the mode's controls. It inflates the top bar and more-panel layouts, then looks up
     * and wires each button, so every findViewById below depends on those two inflations.
     */
    public void initCameraViewModeControl() {
        View.inflate(mActivity, R.layout.view_mode_camera_top, topBar);
        View.inflate(mActivity, R.layout.view_mode_top_camera_more_list, topMoreContainer);

        takePicBtn.setOnClickListener(listener);
        mPhotoBtn = (RotateImageView) photoBar.findViewById(R.id.ctphoto);
        mPhotoBtn.setOnClickListener(listener);
        photoBar.findViewById(R.id.ctphoto_rl).setVisibility(View.VISIBLE);
        brightLeftBtn = (CircleImageView) photoBar.findViewById(R.id.civ_bright_left_btn);


        mCollageBtn = (RotateImageView) collageBar.findViewById(R.id.camera_btn_collage);
        mCollageBtn.setOnClickListener(listener);
        collageBar.findViewById(R.id.collage_rl).setVisibility(View.VISIBLE);

        mHomeBtn = (RotateImageView) topBar.findViewById(R.id.camera_btn_home);
        mShopBtn = (RotateImageView) topBar.findViewById(R.id.camera_btn_shop);
        topBar.findViewById(R.id.camera_btn_shop_rl).setVisibility(View.GONE);
        topBar.findViewById(R.id.tag_new_btn_shop).setVisibility(View.GONE);
        topBar.findViewById(R.id.camera_btn_home_rl).setVisibility(View.VISIBLE);

        mHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnEvent_2_70.onEventWithArgs(mActivity, "camerapage_option_click", "option", "homebtn");
                mActivity.finish();
            }
        });
        // A capture-intent launch hides home and shop; if it also came from the web, the collage
        // entry is hidden as well.
        if (mActivity.isStartFromCaptureIntent) {
            mShopBtn.setVisibility(View.INVISIBLE);
            topBar.findViewById(R.id.camera_btn_home_rl).setVisibility(View.GONE);
            topBar.findViewById(R.id.camera_btn_shop_rl).setVisibility(View.GONE);
            if (mActivity.isFromWeb) {
                collageBar.findViewById(R.id.collage_rl).setVisibility(View.GONE);
            }
        }

        mFlashBtn = (RotateImageView) topBar.findViewById(R.id.camera_btn_flash);
        mFlashBtn
                .setImageResource(mActivity.mCameraFacing == CameraInfo.CAMERA_FACING_BACK ? mFlashBackRes[commonConfig.isSupportFlash ? mActivity.mFlashIndex
                        : 0]
                        : mFlashFrontRes[mActivity.mFlashIndex]);
        mFlashBtn.setOnClickListener(listener);

        mSwitchBtn = (RotateImageView) topBar.findViewById(R.id.camera_btn_switch);
        mSwitchBtn.setOnClickListener(listener);
        // With fewer than two cameras the switch button stays disabled; enableAllButton and
        // setLightTheme repeat this check.
        if (Camera.getNumberOfCameras() < 2) {
            mSwitchBtn.setEnabled(false);
        }

        mMoreBtn = (RotateImageView) topBar.findViewById(R.id.camera_more_image);
        mMoreBtn.setOnClickListener(listener);

        boolean moreHasNewValue = commonConfig.getCameraTopMoreValue();
        if (!moreHasNewValue) {
            topBar.findViewById(R.id.camera_top_more_new_point).setVisibility(View.INVISIBLE);
        }

        // Only a normal launch gets a ThumbnailController; setLastPictureThumb does nothing when
        // it is null.
        if (mActivity.isStartFromCaptureIntent) {
            mPhotoBtn.setEnabled(false);
            photoBar.findViewById(R.id.ctphoto_rl).setVisibility(View.GONE);
        } else {
            thumbnailController = new ThumbnailController(mActivity.getResources(),
                                                          mPhotoBtn, mActivity.mContentResolver);
            thumbnailController.setLastImageButton(mPhotoBtn);
        }

        // Order matters: the delay time is applied first, initMoreList needs the inflated panel,
        // and initCollageList sets mActivity.mCollage before the refresh listener can call it
        // again.
        initFromCameraConfig();
        initMoreList();
        initCollageList();
        // Registered here and removed in destroy; each factory refresh rebuilds the collage list
        // through onCollageFactoryRefresh.
        CollageFactory.getInstance(commonConfig.appContext).addRefreshListener(this);

        BlingEffect.SAVE_MASK = false;
        setFilter(cameraConfig.getLastFilterIndex(),
                1);

        // This class returns 0, so nothing is posted; an override returning a positive index has
        // it applied by a handler post after this method returns.
        final int index = getInitialCollageIndex();
        if (index > 0) {
            mActivity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    collageAdapter.setCollageIndex(index);
                }
            });
        }
    }

    protected int getInitialCollageIndex() {
        return 0;
    }

    /**
     * Rotates every control that exists; the more-panel and beauty-level arrays are walked without
     * null checks.
     */
    public void updateRotationUI(int rotation) {
        if (mPhotoBtn != null) {
            mPhotoBtn.setOrientation(rotation, true);
        }
        if (mCollageBtn != null) {
            mCollageBtn.setOrientation(rotation, true);
        }
        if (mShopBtn != null) {
            mShopBtn.setOrientation(rotation, true);
        }
        if (mFlashBtn != null) {
            mFlashBtn.setOrientation(rotation, true);
        }
        if (mSwitchBtn != null) {
            mSwitchBtn.setOrientation(rotation, true);
        }
        if (mMoreBtn != null) {
            mMoreBtn.setOrientation(rotation, true);
        }
        if (mHomeBtn != null) {
            mHomeBtn.setOrientation(rotation, true);
        }

        if (delayCaptureBtn != null) {
            delayCaptureBtn.setOrientation(rotation, true);
        }
        if (mShuffleBtn != null) {
            mShuffleBtn.setOrientation(rotation, true);
        }
        if (mFilterBtn != null) {
            mFilterBtn.setOrientation(rotation, true);
        }
        if (mBlurBtn != null) {
            mBlurBtn.setOrientation(rotation, true);
        }
        if (mVignetteBtn != null) {
            mVignetteBtn.setOrientation(rotation, true);
        }
        if (mBeautifyLevelBtn != null) {
            mBeautifyLevelBtn.setOrientation(rotation, true);
        }
        for (int i = 0; i < mMoreListRes.length; i++) {
            imageBtn[i].setOrientation(rotation, true);
        }
        for (int i = 0; i < beautyLevelIds.length; i++) {
            beautyLevelButtons[i].setOrientation(rotation, true);
        }
        if (mActivity.mDelayTimerView != null) {
            mActivity.mDelayTimerView.setOrientation(rotation);
        }

        if (addHintView != null) {
            addHintView.setRotation(rotation);
        }

        // A collage with more than one cell keeps the preview at rotation 0; single-cell collages
        // follow the device rotation.
        if (filterView != null) {
            if (mActivity.mCollage != null && mActivity.mCollage.getCellsCount() > 1) {
                filterView.setPreviewRotation(0);
            } else {
                filterView.setPreviewRotation(rotation);
            }
        }
    }

    /**
     * Copies the stored delay into the activity's delay-capture helper if it exists; nothing
     * happens otherwise.
     */
    private void initFromCameraConfig() {
        if (mActivity.mDelayCapture != null) {
            mActivity.mDelayCapture.setDelayCaptureTime(cameraConfig.getDelayCaptureTimer());
        }
    }

    /**
     * A null uri or bitmap falls back to the default gallery icon.
     */
    public void setLastPictureThumb(Uri uri, Bitmap bitmap) {
        if (thumbnailController != null) {
            if (uri == null || bitmap == null) {
                mPhotoBtn
                        .setImageResource(R.drawable.ct_photo_select);
            } else {
                thumbnailController.setData(uri, bitmap, false);
            }
        }
    }

    /**
     * Builds, or rebuilds on factory refresh, the collage adapter, and sets mActivity.mCollage to
     * the chosen entry.
     */
    protected void initCollageList() {
        mCollageRecyclerView = (RecyclerView) rootView.findViewById(R.id.collage_recyclerView_view);
        collageIndicator = (ImageView) rootView.findViewById(R.id.camera_collage_indicator);

        List<Collage> collages = CollageFactory.getInstance(commonConfig.appContext)
                .getCollages();
        // With no collages it returns before the adapter or mActivity.mCollage is touched, so an
        // earlier adapter stays in place.
        if (collages.size() == 0) {
            return;
        }

        int index = cameraSettings.getLastCollageIndex();
        if (index < 0)
            index = 0;
        else if (index >= collages.size()) {
            index = collages.size() - 1;
        }

        // A collage already set on the activity wins over the stored index when its path is in the
        // list; otherwise the clamped stored index stands.
        if (mActivity.mCollage != null) {
            for (int i = 0; i < collages.size(); i++) {
                if (collages.get(i).getPath().equals(mActivity.mCollage.getPath())) {
                    index = i;
                    break;
                }
            }
        }

        mActivity.mCollage = collages.get(index);

        // Captured when the list is built, so the unlock dialog gets this index, not the position
        // of the locked item that was tapped.
        final int selectedIndex = index;
        collageAdapter = new CollageRecyclerAdapter(mActivity, collages, index, new CollageListItemView.OnCollageClickListener() {
            @Override
            public void onNormalClick(Collage collage) {
                mActivity.mClgIndex = 0;
                mActivity.mClgReplace = false;
                selectCollage(collage, true);

                OnEvent_2_70.onEventWithArgs(mActivity, "camerapage_option_click", "collage", collage.mRoot);
            }

            @Override
            public void onLockClick(Collage collage) {
                // Remembered so resume can apply it once the unlock state reports success.
                lockedCollage = collage;

                OnEvent_2_70.onEventWithArgs(mActivity, "camerapage_option_click", "collage", collage.mRoot);

                // Only lock type 1 opens the share-to-unlock dialog and sends its event; other
                // types are only remembered and logged.
                switch (collage.getLockType()) {
                    case 1:
                        showUnlockDialog(mActivity, R.string.share_to_unlock_collage_hint, selectedIndex);
                        HashMap<String, String> map = new HashMap<String,String>();
                        map.put("event_name", "click locked collage");
                        StatApi.onEvent(commonConfig.appContext, "share_to_unlock_collage", map);
                        break;
                }
            }
        });

        // Horizontal list, reversed for right-to-left languages so the first collage sits at the
        // reading start.
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.setReverseLayout(CommonUtil.isRtlLanguage());
        mCollageRecyclerView.setLayoutManager(manager);

        mCollageRecyclerView.setAdapter(collageAdapter);
        if (index >= 3) {
            mCollageRecyclerView.scrollToPosition(index);
        }
    }

    /**
     * Makes a collage current. It refreshes the indicator, emoji and cover for the current cell
     * index, applies the aspect ratio, restyles on a 16:9 change, logs the choice if asked, and
     * stores the collage's index.
     */
    protected void selectCollage(Collage collage, boolean shouldLog) {
        mActivity.mCollage = collage;

        // Uses mActivity.mClgIndex as it stands, so callers that switch collage reset it to 0
        // first.
        collageIndicator.setImageBitmap(mActivity.mCollage.createCellThumb(mActivity.mClgIndex));
        mActivity.mCollage.resetEmojis();
        mActivity.mIsometricView.setEmoji(mActivity.mCollage.createCellEmoji(mActivity.mClgIndex));
        mActivity.mIsometricView.setCover(mActivity.mCollage.createCellCover(mActivity.mClgIndex));
        ensureAspectRatio(mActivity.mCollage.getAspectRatio(mActivity.mClgIndex));
        if (collage != null) {
            // Restyling happens only when the 16:9 state differs from the last selection, so
            // picking two 16:9 collages in a row restyles once.
            boolean hdRatio = CommonUtil.is169Ratio((float) collage.getAspectRatio());
            if (mLastHdRatio != hdRatio) {
                mLastHdRatio = hdRatio;

                mActivity.mRatioTransView.setVisibility(View.VISIBLE);

                // The listener is added once, at the first flip of the 16:9 state. Removing
                // MSG_HIDE_RATIO_TRANS before re-sending it means that, of several size changes
                // within 500 ms, only the last one delivers the message.
                if (!mSizeListenerAdded) {
                    mSizeListenerAdded = true;
                    mActivity.mPreviewLayoutManager.addOnSizeChangeListener(new FilterSurface.onSizeChangedListener() {

                        @Override
                        public void onSizeChanged() {
                            int waitlayout = 500;
                            mActivity.mHandler.removeMessages(CameraActivity.MSG_HIDE_RATIO_TRANS);
                            mActivity.mHandler.sendEmptyMessageDelayed(CameraActivity.MSG_HIDE_RATIO_TRANS, waitlayout);
                        }

                    });
                }
                // In 16:9 the collage, filter and beauty icons switch to their hd selectors and
                // the panels go transparent; other ratios use a translucent white background.
                mActivity.mPreviewLayoutManager.setRatio(hdRatio);

                mCollageBtn.setImageResource(hdRatio ? R.drawable.collage_hd_selector
                        : R.drawable.collage_selector);
                mFilterBtn.setImageResource(hdRatio ? R.drawable.camera_filter_btn_hd_selector
                        : R.drawable.camera_filter_btn_selector);
                beautyLevelIcons = hdRatio ? beautyLevelHdSelectors : beautyLevelSelectors;
                mBeautifyLevelBtn.setImageResource(beautyLevelIcons[beautyLevel]);
                // Color.parseColor reads "#B3ffffff" as ARGB, giving white with alpha 0xB3, about
                // 70% opaque.
                beautyLevelLayout.setBackgroundColor(hdRatio ? Color.TRANSPARENT : Color.parseColor("#B3ffffff"));
                mFilterListLayout.setBackgroundColor(hdRatio ? Color.TRANSPARENT : Color.parseColor("#B3ffffff"));
                if (hdRatio) {
                    mCollageRecyclerView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }

        // Only user taps pass true; restore paths select silently.
        if (shouldLog) {
            HashMap<String, String> map = new HashMap<String,String>();
            map.put("collage_path", mActivity.mCollage.getPath());
            map.put("water_mark", "" + commonConfig.getWaterMarkIndex());
            map.put("cell_count", "" + mActivity.mCollage.getCellsCount());
            StatApi.onEvent(commonConfig.appContext, "camera_select_collage", map);
        }

        // Only the three single-cell ratio collages send the preview-ratio event; other paths
        // leave name null and send nothing.
        String path = mActivity.mCollage.getPath();
        if (path != null) {
            String name = null;
            if (path.equals("collage/1_1_1_1")) {
                name = "1x1";
            } else if (path.equals("collage/4_3_1_1")) {
                name = "4x3";
            } else if (path.equals("collage/16_9_1_1")) {
                name = "16x9";
            }
            if (name != null) {
                OnEvent_2_42.onEventWithArgs(mActivity.getApplicationContext(),
                                             "preview_ratio_use", "rateo_name", name);
            }
        }

        // Any exception from the index lookup or save is caught and dropped, so the selection
        // above still stands.
        try {
            cameraSettings.setLastCollageIndex(CollageFactory.getInstance(mActivity.getApplication()).getCollageIndex(collage));
        } catch (Exception e) {

        }
    }

    /**
     * Caches the ratio and restarts the isometric preview with it; on low-dpi screens it also
     * picks the theme, e.g. 0.75 is under 0.87 and gives the light theme, while 1.0 gives the
     * normal one.
     */
    public void ensureAspectRatio(double ratio)
    {
        mAspectRatio = ratio;
        mActivity.mIsometricView.start((float) ratio);
        if (isLowDpi) {
            if (mAspectRatio >= 0.87) {
                setLightTheme(false);
            } else {
                setLightTheme(true);
            }
        }
    }

    /**
     * Besides the base views, it closes the collage list, clears the collage button's selected
     * state and hides the more panel.
     */
    @Override
    protected void hideAboveBottomViews() {
        super.hideAboveBottomViews();
        mCollageRecyclerView.setVisibility(View.GONE);
        mCollageBtn.setSelected(false);
        hideTopMoreList();
    }

    @Override
    public int setFilter(int index, int type) {
        return super.setFilter(index, type);
    }

    @Override
    public void pause() {
        super.pause();

        // A pending ratio-overlay hide is dropped so it does not fire while paused.
        mActivity.mHandler.removeMessages(CameraActivity.MSG_HIDE_RATIO_TRANS);

    }

    /**
     * Same as pause: the pending size message must not outlive this mode, nor may the collage
     * factory's refreshes reach it.
     */
    @Override
    public void destroy() {
        super.destroy();
        mActivity.mHandler.removeMessages(CameraActivity.MSG_HIDE_RATIO_TRANS);
        CollageFactory.getInstance(commonConfig.appContext).removeRefreshListener(this);
    }

    @Override
    public void initFilterRecycler() {
        super.initFilterRecycler();
    }

    /**
     * Wires the more panel. A tap on the panel background hides it at once, the show/hide
     * animations toggle isHidingTopMore, and the shared hide runnable is created here, before
     * anything can post it.
     */
    private void initMoreList() {
        mTopMoreLayout = (TopMoreListView) topMoreContainer.findViewById(R.id.bottom_more_list);
        mTopMoreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTopMoreHideRunnable.run();
            }
        });
        mTopMoreShowAnim = AnimationUtils.loadAnimation(commonConfig.appContext,
                R.anim.camera_more_list_show);
        mTopMoreHideAnim = AnimationUtils.loadAnimation(commonConfig.appContext,
                R.anim.camera_more_list_hide);
        // Visibility goes to GONE only when the hide animation ends, so the panel counts as
        // visible until then.
        mTopMoreHideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                isHidingTopMore = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mTopMoreLayout.setVisibility(View.GONE);
                isHidingTopMore = false;
            }
        });

        mTopMoreHideRunnable = new Runnable() {
            @Override
            public void run() {
                if (mTopMoreLayout.getVisibility() == View.VISIBLE) {
                    mTopMoreLayout.startAnimation(mTopMoreHideAnim);
                }
            }
        };

        // Must run before the loop below, which paints each button from mMoreListRes.
        initMoreListResource();

        for (int i = 0; i < mMoreListRes.length; i++) {
            imageBtn[i] = (RotateImageView) mTopMoreLayout.findViewById(mMoreIdRes[i]);
            imageBtn[i].setImageResource(mMoreListRes[i]);
            final int index = i;
            imageBtn[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mActivity.mPause || buttonsDisabled || mActivity.isSwitchingCamera()) {
                        return;
                    }
                    // Same 3-second auto-hide restart as the blur and vignette buttons.
                    Handler handler = rootView.getHandler();
                    if (handler != null) {
                        handler.removeCallbacks(mTopMoreHideRunnable);
                        handler.postDelayed(mTopMoreHideRunnable, 3000);
                    }
                    String eventTag = null;
                    String eventStaValue = null;
                    switch (index) {
                        case TOUCH_SCREEN:
                            boolean isOpenTouchCapture = cameraConfig
                                    .getIsTouchCapture();
                            // newState is the state after the toggle: on gives 0 (off) and off
                            // gives 1 (on). The icon and hint follow newState, and only then is
                            // the stored flag flipped.
                            int newState = isOpenTouchCapture ? 0 : 1;
                            imageBtn[index].setImageResource(mTouchScreenRes[newState]);
                            cameraConfig.setIsTouchCapture(!cameraConfig
                                    .getIsTouchCapture());
                            if (mSwitchValues[newState].equals("on")) {
                                showProgressText(
                                        mActivity.getResources().getString(
                                                R.string.touch_screen_hint_open),
                                        20);
                            } else {
                                showProgressText(mActivity.getResources().getString(
                                                R.string.touch_screen_hint_close),
                                        20);
                            }
                            eventTag = "camera_click_touchscreen";
                            eventStaValue = "3";
                            break;

                        case DELAY_TIME:
                            // Steps from the index of the stored delay; with the bound 3 the cycle
                            // is 0, 3, 5 and 10 seconds.
                            int delayTimerIndex = getNextIndex(getDelayTimeResourceIndex(),
                                    mDelayTimeRes.length - 1);
                            imageBtn[index]
                                    .setImageResource(mDelayTimeRes[delayTimerIndex]);
                            delayCaptureBtn
                                    .setImageResource(mCaptureDelayRes[delayTimerIndex]);
                            // The stored value, the delay helper, both icons and the hint all come
                            // from the same index, keeping them in step.
                            cameraConfig.setDelayCaptureTimer(mDelayTimeValues[delayTimerIndex]);
                            if (mActivity.mDelayCapture != null) {
                                mActivity.mDelayCapture
                                        .setDelayCaptureTime(mDelayTimeValues[delayTimerIndex]);
                            }
                            // A delay of 0 shows no hint.
                            if(mDelayTimeValues[delayTimerIndex] > 0)
                            {
                                showProgressText(mDelayTimeValues[delayTimerIndex] + "", 50);
                            }
                            eventTag = "camera_click_delaytime";
                            eventStaValue = "4";
                            break;
                        // Opens settings with request code 5; there is no panel-option event here
                        // because eventStaValue stays null.
                        case SETTING:
                            Intent intent = new Intent(mActivity, SettingActivity.class);
                            mActivity.startActivityForResult(intent, 5);
                            eventTag = "camera_click_setting";
                            break;
                    }
                    if (eventTag != null) {
                        StatApi.onEvent(commonConfig.appContext, eventTag);
                    }
                    if (eventStaValue != null) {
                        OnEvent_2_70.onEventWithArgs(mActivity, "camerapage_option_click", "setting", eventStaValue);
                    }
                }
            });
        }

        // The saved blur and vignette states are pushed to the filter view only when they are on;
        // when off, the layout's default icons and filter state are left unchanged.
        mBlurBtn = (RotateImageView) mTopMoreLayout.findViewById(R.id.ctblur);
        mBlurBtn.setOnClickListener(listener);
        boolean isBlur = CommonConfig.getInstance(mActivity).getIsBlur();
        if (isBlur) {
            mBlurBtn.setImageResource(R.drawable.blur_pressed);
            mActivity.mFilterView.setBlur(1);
        }
        mVignetteBtn = (RotateImageView) mTopMoreLayout.findViewById(R.id.ctvignette);
        mVignetteBtn.setOnClickListener(listener);
        boolean isVignette = CommonConfig.getInstance(mActivity).getIsVignette();
        if (isVignette) {
            mVignetteBtn.setImageResource(R.drawable.vignette_pressed);
            mActivity.mFilterView.setVignette(1);
        }
    }

    /**
     * Rewrites mMoreListRes so the touch and delay slots show the stored states, and sets the
     * shutter's delay overlay to match.
     */
    private void initMoreListResource() {
        if (cameraConfig.getIsTouchCapture()) {
            mMoreListRes[TOUCH_SCREEN] = R.drawable.touch_screen_pressed;
        }
        mMoreListRes[DELAY_TIME] = mDelayTimeRes[getDelayTimeResourceIndex()];
        delayCaptureBtn
                .setImageResource(mCaptureDelayRes[getDelayTimeResourceIndex()]);
    }

    private void showTopMoreList() {
        if (mTopMoreLayout.getVisibility() != View.VISIBLE) {
            // Closes the other bottom panels before the more panel opens, so only one panel shows
            // at a time.
            showAboveBottomView(0);
            mTopMoreLayout.setVisibility(View.VISIBLE);
            mTopMoreLayout.startAnimation(mTopMoreShowAnim);

            Handler handler = rootView.getHandler();
            if (handler != null) {
                handler.removeCallbacks(mTopMoreHideRunnable);
                handler.postDelayed(mTopMoreHideRunnable, 3000);
            }
        }
    }

    private void hideTopMoreList() {
        // The pending delayed hide is cancelled and the hide is posted to run right away, not run
        // inline.
        if (mTopMoreLayout.getVisibility() == View.VISIBLE && !isHidingTopMore) {
            Handler handler = rootView.getHandler();
            if (handler != null) {
                handler.removeCallbacks(mTopMoreHideRunnable);
                handler.post(mTopMoreHideRunnable);
            }
        }
    }

    // Maps the delay in seconds to its resource index; other values are returned unchanged
    private int getDelayTimeResourceIndex() {
        // For example, a stored 5 gives 2 and a stored 0 stays 0, the no-delay index.
        int index = cameraConfig.getDelayCaptureTimer();
        switch (index) {
            case 3:
                index = 1;
                break;
            case 5:
                index = 2;
                break;
            case 10:
                index = 3;
                break;
        }
        return index;
    }

    @Override
    public void enableAllButton() {
        super.enableAllButton();
        mHomeBtn.setEnabled(true);
        mMoreBtn.setEnabled(true);
        mPhotoBtn.setEnabled(true);
        // Flash is enabled on the front camera always, and on the back camera only when flash is
        // supported; the back camera without flash gets the disabled icon.
        mFlashBtn.setEnabled(commonConfig.isSupportFlash
                || mActivity.mCameraFacing == CameraInfo.CAMERA_FACING_FRONT);
        if (!commonConfig.isSupportFlash
                && mActivity.mCameraFacing == CameraInfo.CAMERA_FACING_BACK) {
            mFlashBtn.setImageResource(R.drawable.flash_close_disable);
        } else {
            mFlashBtn
                    .setImageResource(mActivity.mCameraFacing == CameraInfo.CAMERA_FACING_BACK ? mFlashBackRes[mActivity.mFlashIndex]
                            : mFlashFrontRes[mActivity.mFlashIndex]);
        }
        // Switch state is rebuilt from the camera count, using mSwitchBtnRes[0], which follows the
        // current theme.
        if (Camera.getNumberOfCameras() < 2) {
            mSwitchBtn.setEnabled(false);
            mSwitchBtn.setImageResource(R.drawable.camera_switch_disable);
        } else {
            mSwitchBtn.setEnabled(true);
            mSwitchBtn.setImageResource(mSwitchBtnRes[0]);
        }
    }

    @Override
    public void disableAllButton() {
        super.disableAllButton();
        mFlashBtn.setEnabled(false);
        mSwitchBtn.setEnabled(false);
        mPhotoBtn.setEnabled(false);
        mMoreBtn.setEnabled(false);
        mHomeBtn.setEnabled(false);
    }

    @Override
    public void hideMenus() {
        hideTopMoreList();
        showAboveBottomView(0);
    }

    /**
     * True if the more panel or collage list is visible, or the base class reports a menu.
     */
    @Override
    public boolean isMenuVisible() {
        return mTopMoreLayout.getVisibility() == View.VISIBLE ||
                mCollageRecyclerView.getVisibility() == View.VISIBLE ||
                super.isMenuVisible();
    }

    /**
     * Closing menus may hide the shuffle button, so it is shown again right after.
     */
    public void hideAllMenusExceptShuffle() {
        hideAboveBottomViews();
        mShuffleBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Skipped while a capture is running; otherwise menus close, the confirm and shutter buttons
     * are disabled, and focusAndCapture is posted to the root view's handler.
     */
    protected void takePicture() {
        if (!mActivity.isTakingPic) {
            hideAllMenusExceptShuffle();
            setConfirmButtonEnable(false);
            setTakePhotoButtonStatus(false);
            // With no handler nothing is posted, so focusAndCapture is not called.
            if (rootView.getHandler() != null) {
                rootView.getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        mActivity.focusAndCapture();
                    }
                });
            }
        }
    }

    /**
     * Opens the gallery route for result with REQUEST_GALLERY, marking entry as from the gallery.
     */
    protected void gotoGallery() {
        Router.getInstance()
                .build("gallery")
                .putExtra("enter_edit", "gallery")
                .putExtra("shareActivityCallFromGallery", 1)
                .exec(mActivity, CameraActivity.REQUEST_GALLERY);
    }

    /**
     * Back camera: the flash icon for the index when flash is supported, otherwise the disabled
     * icon; front camera: the front icon for the index.
     */
    public void refreshFlashIcon() {
        mFlashBtn
                .setImageResource(mActivity.mCameraFacing == CameraInfo.CAMERA_FACING_BACK ? (commonConfig.isSupportFlash ? mFlashBackRes[mActivity.mFlashIndex]
                        : R.drawable.flash_close_disable)
                        : mFlashFrontRes[mActivity.mFlashIndex]);
    }

    public void showCollageList() {
        showAboveBottomView(SHOW_COLLAGE_LIST);
        mCollageBtn.setSelected(true);
    }

    /**
     * Restores the adapter's selection from the stored collage index, then scrolls to one position
     * past the index read from cameraSettings.
     */
    @Override
    public void backFromShop() {
        super.backFromShop();
        int index = CameraConfig.getInstance(mActivity.getApplication()).getLastCollageIndex();
        collageAdapter.setCollageIndex(index);
        if (mCollageRecyclerView != null) {
            int lastCollageIndex = cameraSettings.getLastCollageIndex();
            mCollageRecyclerView.scrollToPosition(lastCollageIndex + 1);
        }
    }

    /**
     * Rebuilds the whole collage list, replacing the adapter from the earlier build.
     */
    @Override
    public void onCollageFactoryRefresh() {
        initCollageList();
    }

    public void setBottomLayoutHeight(int h, int x, int wHeight) {
        // The bottom list is lifted by h only when h is non-zero, smaller than 111 dp, and the
        // screen is under 720 px wide.
        if (DensityUtil.dip2px(mActivity, 111) > h && h != 0
                && ScreenSizeUtil.getScreenWidth() < 720) {
            RelativeLayout bottomRelative = (RelativeLayout) rootView.findViewById(R.id.bottom_list_rl);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomRelative.getLayoutParams();
            params.bottomMargin = h;
            bottomRelative.setLayoutParams(params);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
        layoutParams.height = x;
        // Places the progress layout's bottom edge h above the window bottom; e.g. wHeight 1280, h
        // 200 and x 60 give height 60 at top margin 1020.
        layoutParams.topMargin = wHeight - (h + x);
        progressLayout.setLayoutParams(layoutParams);
    }

    /**
     * Sets the theme from the flag, then on low dpi lets the current collage's ratio decide it
     * through ensureAspectRatio.
     */
    public void lowDpiUi(boolean lowDpi) {
        isLowDpi = lowDpi;

        setLightTheme(lowDpi);
        if (isLowDpi) {
            ensureAspectRatio(mActivity.mCollage.getAspectRatio(mActivity.mClgIndex));
        }
    }

    /**
     * Rewrites the shared icon arrays in place, so later flash, switch and enable calls pick up
     * the themed icons, then repaints the top-bar buttons. The "on" and pressed entries are the
     * same in both themes.
     */
    protected void setLightTheme(boolean light) {

        if (light) {
            mFlashFrontRes[0] = R.drawable.fill_light_off_white_selecor;
            mFlashFrontRes[1] = R.drawable.fill_light_on_pressed;

            mFlashBackRes[0] = R.drawable.flash_close_white_selecor;
            mFlashBackRes[1] = R.drawable.flash_open_pressed;

            mMoreBtnRes[0] = R.drawable.camera_more_white_selector;
            mMoreBtnRes[1] = R.drawable.camera_more_pressed;

            mEventBtnRes[0] = R.drawable.event_icon_white_selector;

            mSwitchBtnRes[0] = R.drawable.camera_switch_white_selector;

            mHomeBtnRes[0] = R.drawable.ic_home_white_selector;

            topBar.setBackgroundResource(R.drawable.camera_top_white_background);
        } else {
            mFlashFrontRes[0] = R.drawable.fill_light_off_selecor;
            mFlashFrontRes[1] = R.drawable.fill_light_on_pressed;

            mFlashBackRes[0] = R.drawable.flash_close_selecor;
            mFlashBackRes[1] = R.drawable.flash_open_pressed;

            mMoreBtnRes[0] = R.drawable.camera_more_selector;
            mMoreBtnRes[1] = R.drawable.camera_more_pressed;

            mEventBtnRes[0] = R.drawable.event_icon_selecor;

            mSwitchBtnRes[0] = R.drawable.camera_switch_selector;

            mHomeBtnRes[0] = R.drawable.ic_home_selector;

            topBar.setBackgroundResource(0);
        }

        //set topBar
        mMoreBtn.setImageResource(mMoreBtnRes[0]);
        // Uses the arrays just rewritten, so the flash icon matches the new theme.
        refreshFlashIcon();
        if (Camera.getNumberOfCameras() < 2) {
            mSwitchBtn.setEnabled(false);
            mSwitchBtn.setImageResource(R.drawable.camera_switch_disable);
        } else {
            mSwitchBtn.setImageResource(mSwitchBtnRes[0]);
        }
        mHomeBtn.setImageResource(mHomeBtnRes[0]);
    }

    /**
     * Asks the adapter to select the collage with this key.
     */
    public void jumpToCollage2() {
        collageAdapter.setCollage("1_1_2_2 _emoji");
    }

    /**
     * Changes the shutter image only when fast selfie is on; otherwise this call leaves the button
     * as it is.
     */
    public void setTakePhotoButtonStatus(boolean isEnable) {
        if (mActivity.getFastSelfieValue()) {
            takePicBtn.setImageResource(isEnable ? R.drawable.paizhao_select : R.drawable.paizhao_pressed);
        }
    }
}
