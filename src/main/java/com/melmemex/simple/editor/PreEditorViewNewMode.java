/*
 * Drives the pre-editor screen for an image that comes either from the camera or from another app.
 * It wires the top and bottom toolbars, the beauty-level buttons, the filter list and the
 * watermark list on top of the shared capture view mode. Its toolbar buttons all go through one
 * click listener. Save and share requests go to PreEditorActivity.savePicture, and its callback
 * shows a save tip, shows a toast or opens ShareActivity. Watermark placement waits for the filter
 * view's image-layout callback, which records the rectangles used whenever a watermark is picked.
 * lowDpiUi restyles the bars from where the image lands on screen.
 */
package com.melmemex.simple.editor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cam001.filter.BlingEffect;
import com.melmemex.base.OnBoolResultListener;
import com.melmemex.base.ResourceInfo;
import com.melmemex.base.ResourceOrder;
import com.melmemex.filter.Filter;
import com.melmemex.filter.FilterView;
import com.melmemex.onevent.OnEventKeys;
import com.melmemex.onevent.OnEvent_2_18;
import com.melmemex.onevent.OnEvent_2_21;
import com.melmemex.onevent.OnEvent_2_61;
import com.melmemex.onevent.OnEvent_2_70;
import com.melmemex.share.ShareActivity;
import com.melmemex.simple.AppConfig;
import com.melmemex.simple.R;
import com.melmemex.simple.camera.CameraConfig;
import com.melmemex.simple.camera.RotateImageView;
import com.melmemex.simple.viewmode.CaptureBaseViewMode;
import com.melmemex.simple.widget.ResourcePurchaseUtil;
import com.melmemex.stat.StatApi;
import com.melmemex.util.ClickUtil;
import com.melmemex.util.CommonUtil;
import com.melmemex.util.DensityUtil;
import com.ufotosoft.common.utils.UIUtils;
import com.ufotosoft.watermark.Watermark;
import com.ufotosoft.watermark.WatermarkFactory;
import com.ufotosoft.watermark.WatermarkListView;
import com.ufotosoft.watermark.WatermarkRecyclerAdapter;
import com.ufotosoft.watermark.WatermarkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreEditorViewNewMode extends CaptureBaseViewMode {
    /**
     * Adapter position of the last watermark picked in the list; written by the selection
     * listener.
     */
    private int position;
    private Watermark watermark;
    /**
     * Image bounds in view pixels, truncated to ints. Null until the first image-layout callback
     * has run, and refreshWatermarkImageLayout needs it.
     */
    private Rect imgRect;
    /**
     * Same left and right as imgRect, but spans the filter view's full top and bottom.
     */
    private Rect layoutRect;
    private int isDailyOn;
    private ImageView mDailyStar;

    /**
     * When true, the share and save buttons are hidden, the done button saves directly, and
     * initDoneMode runs.
     */
    private boolean isStartFromOtherApp = false;

    private ImageView mBackBtn;
    private ImageView mShareBtn;
    private ImageView mSaveBtn;

    /**
     * Set before certain saves and cleared in their callbacks. While it is true the click listener
     * ignores every button.
     */
    private boolean isSaving = false;
    /**
     * The constructor overwrites this default. lowDpiUi compares it for exact equality with 0.75
     * to pick the white close icon.
     */
    private float mAspect = 0.75f;

    /**
     * Lock that the click listener holds while it reads isSaving.
     */
    private Object mSyncSaveObject = new Object();

    private RelativeLayout mBottomBtnLayout;  //选滤镜美肤 模式时的工具栏

    private boolean isWatermarkLoaded = false;
    /**
     * Written by lowDpiUi when the image rect ends below zero, that is when the bottom bar gets a
     * white background.
     */
    private boolean mIsBottomTabWhite = false;
    /**
     * When true, the layout callback keeps the current watermark image and does not load the
     * resource for the configured index.
     */
    private boolean isFromCameraToPre;
    private CameraConfig mCameraConfig;

    /**
     * @param activity             activity
     * @param filterView           filter view
     * @param filterPath           initial filter
     * @param beautyLevel          beauty level
     * @param isStartFromOtherApp  is start from other app
     * @param isFromCameraToPre    is from camera page to pre edit page
     * @param aspect               image aspect
     */
    public PreEditorViewNewMode(PreEditorActivity activity,
                                FilterView filterView,
                                String filterPath,
                                float beautyLevel,
                                boolean isStartFromOtherApp,
                                boolean isFromCameraToPre,
                                float aspect) {
        // The level is converted below from a 0-1 value to 0-4 by truncating division. For
        // example, 0.5 becomes 2 and 0.6 becomes 2.
        super(activity, filterView, 2);

        this.isFromCameraToPre = isFromCameraToPre;
        this.mAspect = aspect;
        mCameraConfig = CameraConfig.getInstance(activity.getApplicationContext());
        // Linear search for the first filter whose path equals filterPath. If none matches,
        // mFilterIndex and the stored last index keep their earlier values.
        for (int i = 0; i < mFilterRecyclerAdapter.getFilterCount(); i++) {
            if (mFilterRecyclerAdapter.getFilter(i).getPath().equals(filterPath)) {
                mConfig.mFilterIndex = i;
                // Stored in CameraConfig because initPreEditorViewControl applies the filter by
                // reading getLastFilterIndex, not mFilterIndex.
                mCameraConfig.setLastFilterIndex(i);
                break;
            }
        }
        //beautylevel:    0-4
        //beautylevelreal:0-1
        this.beautyLevel = (int) (beautyLevel / 0.25f);
        this.isStartFromOtherApp = isStartFromOtherApp;
        // Must run last, since it reads isStartFromOtherApp, beautyLevel and the stored filter
        // index set above.
        initPreEditorViewControl();
    }

    private void initPreEditorViewControl() {

        //顶部工具条
        View.inflate(mActivity, R.layout.view_mode_normal_top, mTopContainer);

        // Elevation exists only from API 21, so older devices get a flat top bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTopLayout.setElevation(DensityUtil.dip2px(mActivity, 4));
        }
        mShareBtn = (ImageView) mTopContainer.findViewById(R.id.share_image);
        mShareBtn.setOnClickListener(listener);

        mSaveBtn = (ImageView) mTopContainer.findViewById(R.id.iv_save_img);
        mSaveBtn.setOnClickListener(listener);
        // INVISIBLE rather than GONE, so the other buttons in the top bar keep their places.
        if (isStartFromOtherApp) {
            mShareBtn.setVisibility(View.INVISIBLE);
            mSaveBtn.setVisibility(View.INVISIBLE);
        }

        mBackBtn = (ImageView) mTopContainer.findViewById(R.id.back_image);
        mBackBtn.setOnClickListener(listener);

        //底部工具条
        if (!isStartFromOtherApp) {
            // In normal mode the done button is hidden and saving goes through the bottom camera
            // button. In other-app mode the done button acts as the save action.
            mDoneBtn.setVisibility(View.GONE);
        } else {
            mDoneBtn.setImageResource(R.drawable.pre_editor_done_selector);
        }
        mDoneBtn.setOnClickListener(listener);

        // The bottom bar is replaced only in normal mode. In other-app mode, mBeautifyLevelBtn and
        // mFilterBtn stay as the base mode set them up.
        if (!isStartFromOtherApp) {
            mBottomBtnLayout = (RelativeLayout) mRootView.findViewById(R.id.bottom_btn_rl);
            // Cleared first so the inflated pre-editor buttons replace the base bar's children
            // instead of being added beside them.
            mBottomBtnLayout.removeAllViews();

            View.inflate(mActivity, R.layout.view_mode_pre_editor_bottom_btn, mBottomBtnLayout);

            //底部工具条中三个按钮
            mBeautifyLevelBtn = (RotateImageView) mBottomBtnLayout.findViewById(R.id.ctpercent);
            mBeautifyLevelBtn.setOnClickListener(listener);

            mFilterBtn = (RotateImageView) mBottomBtnLayout.findViewById(R.id.ctfilter);
            mBottomBtnLayout.findViewById(R.id.ctfilter).setOnClickListener(listener);

            // The camera icon here is the save-and-share entry and does not start a capture; the
            // listener handles it together with the beauty button.
            mBottomBtnLayout.findViewById(R.id.iv_pre_editor_bottom_camery).setOnClickListener(listener);

            if (mIsBottomTabWhite)
                mBottomBtnLayout.setBackgroundColor(Color.WHITE);
        }

        // beautyLevel, from 0 to 4, indexes the icon arrays. For example, a level of 0.75 passed
        // to the constructor gives index 3.
        mBeautifyLevelBtn.setImageResource(beautyLevelIcons[beautyLevel]);
        mBeautifyLevelBtn.setSelected(false);

        // Every level button is reset to its normal icon, then only the current level gets its
        // pressed icon.
        for (int i = 0; i < beautifyNormalIcons.length; i++) {
            beautyLevelButtons[i].setImageResource(beautifyNormalIcons[i]);
        }
        beautyLevelButtons[beautyLevel].setImageResource(beautifyPressedIcons[beautyLevel]);

        BlingEffect.SAVE_MASK = true;

        // This is the first setFilter call, so isFirst suppresses the filter-name text here.
        setFilter(mCameraConfig.getLastFilterIndex(), 1);
        initWatermarkList();
        setBottomMenuEnabled(false);

        if (isStartFromOtherApp) {
            initDoneMode();
        }

    }

    @Override
    public void resume() {
        super.resume();
        ClickUtil.setLock(false);
    }

    @Override
    public void destroy() {
        super.destroy();
    }


    /**
     * Handles the bottom camera button. In other-app mode it saves and shows a tip. Otherwise it
     * closes the panels and saves before opening the share page.
     */
    private void takePicture() {
        // Returns with no action when ClickUtil reports that clicks are not allowed right now.
        if (!ClickUtil.isClickable())
            return;

        if (isStartFromOtherApp) {
            // Blocks the click listener until the save callback clears the flag.
            isSaving = true;
            ((PreEditorActivity) mActivity).savePicture(new PreEditorActivity.saveDoneCallback() {
                public void saveDone(String picPath, Uri picUri) {
                    isSaving = false;
                    // Only a result where both the path and the uri are null counts as a failed
                    // save.
                    if (picPath == null && picUri == null) {
                        showSaveTips(false);
                    } else {
                        showSaveTips(true);
                    }
                }
            });
        } else {
            hideMenus();
            // Shows the pressed share icon while saving; showSharePopup's callback restores the
            // normal icon on both success and failure.
            mDoneBtn.setImageResource(R.drawable.share_pressed);
            showSharePopup();
        }
    }

    @Override
    public void hideMenus() {
        // 0 is the value this class passes every time it closes the open panel above the bottom
        // bar.
        showAboveBottomView(0);
    }

    /**
     * Saves first and opens ShareActivity only from the save callback, so the share page receives
     * the saved uri and path; a failed save shows the failure tip instead. The gallery flag is
     * forwarded only when mFromActivity is 2.
     */
    private void showSharePopup() {
        ((PreEditorActivity) mActivity).savePicture(new PreEditorActivity.saveDoneCallback() {
            public void saveDone(String picPath, Uri picUri) {
                if (picPath == null && picUri == null) {
                    showSaveTips(false);
                    mDoneBtn.setImageResource(R.drawable.share_normal);
                    return;
                }
                Intent intent = new Intent(mActivity, ShareActivity.class);
                intent.setData(picUri);
                intent.putExtra("shareImagePath", picPath);
                if (((PreEditorActivity) mActivity).mFromActivity == 2) {
                    intent.putExtra("shareActivityCallFromGallery", 2);
                }
                mActivity.startActivityForResult(intent, 0);
                mDoneBtn.setImageResource(R.drawable.share_normal);
            }
        });
    }

    /**
     * Lets the first setFilter call, made during setup, skip the filter-name text.
     */
    private boolean isFirst = true;
    /**
     * Wires the watermark overlay and list only when the activity has a watermark. Without one,
     * none of these listeners are attached.
     */
    protected void initWatermarkList() {
        mWatermarkList = (WatermarkListView) mRootView.findViewById(R.id.watermark_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            mWatermarkList.setLayoutDirection(CommonUtil.isRtlLayout() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        final Watermark targetMark = ((PreEditorActivity) mActivity).getWaterMark();
        if (targetMark != null) {
            // Runs whenever the filter view finishes laying out the image, and records the
            // rectangles that watermark placement needs.
            filterView.setOnImageLayoutDoneListener(new FilterView.OnImageLayoutDoneListener() {
                @Override
                public void onImageLayoutDone(RectF imageRect) {
                    // Index 0 makes the overlay fully transparent. Any other index makes it fully
                    // opaque.
                    if (mConfig.getWaterMarkIndex() == 0) {
                        mWatermarkImage.setAlpha(0);
                    } else {
                        mWatermarkImage.setAlpha(255);
                    }
                    // Builds a fresh watermark list from the factory and takes the entry at the
                    // configured index.
                    int resId = WatermarkFactory.createWatermarkList().get(mConfig.getWaterMarkIndex()).mImageResId;
                    if (!isFromCameraToPre) {
                        mWatermarkImage.setImageResource(resId);
                    }
                    imgRect = new Rect((int) imageRect.left, (int) imageRect.top,
                            (int) imageRect.right, (int) imageRect.bottom);
                    layoutRect = new Rect((int) imageRect.left, filterView.getTop(),
                            (int) imageRect.right, filterView.getBottom());
                    // If the activity flagged a pause, the watermark keeps its current layout for
                    // this callback and the flag is cleared.
                    if (!((PreEditorActivity) mActivity).mIsPaused) {
                        refreshWatermarkImageLayout(targetMark);
                    } else {
                        ((PreEditorActivity) mActivity).mIsPaused = false;
                    }

                    isWatermarkLoaded = true;
                }
            });
            mWatermarkList.setCurrentIndex(mConfig.getWaterMarkIndex());
            mWatermarkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAboveBottomView(SHOW_WATERMARK_LIST);
                }
            });
            mWatermarkList.setDownClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWatermarkList.setVisibility(View.GONE);
                    mWatermarkList.startAnimation(pushOutAnim);
                    showAboveBottomView(0);
                }
            });
            mWatermarkList.setOnWaterSelectedListener(new WatermarkRecyclerAdapter.OnWatermarkSelectedListener() {
                @Override
                public void onWatermarkSelected(Watermark markInfo, int pos) {
                    position = pos;
                    refreshWatermarkImageLayout(markInfo);
                    try {
                        // indexOf searches a newly built list, so the match depends on Watermark
                        // equality. Any exception from these two calls is caught and dropped,
                        // after the overlay has already been repositioned.
                        mConfig.setWaterMarkIndex(WatermarkFactory.createWatermarkList().indexOf(markInfo));
                        filterView.changeWatermark(WatermarkFactory.createWatermarkList().indexOf(markInfo));
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Asks WatermarkUtil for the watermark's box from the image and layout rectangles, then copies
     * its left, top, width and height into the overlay's layout params.
     */
    private void refreshWatermarkImageLayout(Watermark markInfo) {
        Rect rect = WatermarkUtil.getFilterWatermarkPosition(mActivity.getResources(), markInfo, imgRect, layoutRect);
        ((RelativeLayout.LayoutParams) mWatermarkImage.getLayoutParams()).leftMargin = rect.left;
        ((RelativeLayout.LayoutParams) mWatermarkImage.getLayoutParams()).topMargin = rect.top;
        ((RelativeLayout.LayoutParams) mWatermarkImage.getLayoutParams()).width = rect.width();
        ((RelativeLayout.LayoutParams) mWatermarkImage.getLayoutParams()).height = rect.height();
    }

    /**
     * set the current filter
     */
    @Override
    public int setFilter(int index, int orientation) {
        // index must be valid for the adapter. orientation is not used here.
        Filter currentFilter = mFilterRecyclerAdapter.getFilter(index);
        // Kept so that the save event can report the filter name.
        mCurrFilter = currentFilter;
        mConfig.mFilterIndex = index;

        ((PreEditorActivity) mActivity).setFilter(currentFilter);

        // Each filter has its own stored percentage, so switching filters also resets the
        // strength.
        filterView.setStrength(currentFilter.getPercent());

        mFilterRecyclerAdapter.setCurrentFilter(index);

        // The filter name is shown for every change after the first one.
        if (!isFirst) {
            showProgressText(mFilterRecyclerAdapter.getFilter(index).getName(), 30);
        } else {
            isFirst = false;
        }

        scrollToCurrentFilter();

        return mConfig.mFilterIndex;
    }

    /**
     * Receives the image rectangle, possibly from a non-UI thread, and applies one of two toolbar
     * styles on the UI thread.
     */
    public void lowDpiUi(final RectF rect) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the image starts within 46 dp of the top and reaches the screen height, it
                // lies behind both bars. In that case the panels become transparent, HD icons are
                // used and the bars grow taller.
                if (rect.top <= DensityUtil.dip2px(mActivity, 46) &&
                        rect.bottom >= mConfig.mScreenH) {

                    CameraConfig.getInstance(mActivity).setFilterItemTextColor(false);
                    mFilterRecyclerAdapter.notifyDataSetChanged();

                    mWatermarkList.getLayoutParams().height = UIUtils.dp2px(mActivity, 130);
                    if (mBottomBtnLayout != null)
                        mBottomBtnLayout.getLayoutParams().height = UIUtils.dp2px(mActivity, 190);
                    mFilterListLayout.getLayoutParams().height = UIUtils.dp2px(mActivity, 105);
                    beautyLevelLayout.getLayoutParams().height = UIUtils.dp2px(mActivity, 95);
                    mBackBtn.setImageResource(R.drawable.close_btn_white_selector);
                    mFilterBtn.setImageResource(R.drawable.camera_filter_btn_hd_selector);
                    // Swapping the array makes later beauty-level clicks use the HD icons as well.
                    beautyLevelIcons = beautyLevelHdSelectors;
                    mBeautifyLevelBtn.setImageResource(beautyLevelIcons[beautyLevel]);
                    beautyLevelLayout.setBackgroundColor(Color.TRANSPARENT);
                    mFilterListLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {

                    CameraConfig.getInstance(mActivity).setFilterItemTextColor(true);
                    mFilterRecyclerAdapter.notifyDataSetChanged();

                    // When there is space above the image, the top bar turns white. For an image
                    // that is not wider than tall, the bar's height is set to that space, so a
                    // rect.top of 120 px gives a bar 120 px high.
                    if (rect.top > 0) {
                        mTopLayout.setBackgroundColor(Color.WHITE);//设置topLayout的背景色
                        //设置topLayout的高度
                        if (rect.width() <= rect.height()) {
                            mTopLayout.getLayoutParams().height = (int) rect.top;
                        }

                    } else {
                        if (mAspect == 0.75f) {
                            mBackBtn.setImageResource(R.drawable.close_btn_white_selector);
                        }
                    }

                    // The bottom bar turns white whenever the image ends below zero, which happens
                    // whenever it has any height.
                    mIsBottomTabWhite = rect.bottom > 0;
                    if (rect.bottom > 0 && mBottomBtnLayout != null) {
                        mBottomBtnLayout.setBackgroundColor(Color.WHITE);
                    }
                }
            }
        });
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ignore clicks while a save is in progress
            synchronized (mSyncSaveObject) {
                // isSaving is set by takePicture and by the takePic and other-app share paths, and
                // their save callbacks clear it. While it is true, every button here is ignored.
                if (isSaving) {
                    return;
                }
            }
            Log.d("PreEditor", "onClick");
            // Collects a StatApi event that is sent at the end. The camera branch returns early,
            // so it sends none.
            String eventId = null;

            switch (v.getId()) {
                case R.id.back_image: {
                    mBackBtn.setImageResource(R.drawable.close_pressed);//设置点击的动画效果

                    // If onBackPressed throws IllegalStateException, the exception is printed and
                    // the cancel events are still logged.
                    try {
                        mActivity.onBackPressed();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    eventId = "preview_click_back";
                    OnEvent_2_70.onEventWithArgs(mActivity, "preeditpage_option_click", "option", "cancel");
                }
                break;
                case R.id.takePic: {
                    mShareBtn.setImageResource(R.drawable.done_pressed_top);//设置点击的动画效果
                    // The toast is shown whatever the save result is, once the callback has
                    // cleared isSaving.
                    isSaving = true;
                    ((PreEditorActivity) mActivity).savePicture(new PreEditorActivity.saveDoneCallback() {
                        public void saveDone(String picPath, Uri picUri) {
                            isSaving = false;
                            ((PreEditorActivity) mActivity).showSaveToast();
                        }
                    });
                    eventId = "preview_click_save";

                }
                break;
                case R.id.iv_save_img: {
                    // The save starts only when ClickUtil.isSave allows it, but the save event is
                    // logged either way.
                    if (ClickUtil.isSave()) {
                        ((PreEditorActivity) mActivity).savePicture(new PreEditorActivity.saveDoneCallback() {
                            public void saveDone(String picPath, Uri picUri) {
                                if (picPath == null && picUri == null) {
                                    showSaveTips(false);
                                } else {
                                    showSaveTips(true);
                                }
                            }
                        });
                    }
                    eventId = "preview_click_save";
                }
                break;
                case R.id.share_image: {
                    // The other-app path saves directly and sets no eventId.
                    if (isStartFromOtherApp) {
                        isSaving = true;
                        ((PreEditorActivity) mActivity).savePicture(new PreEditorActivity.saveDoneCallback() {
                            public void saveDone(String picPath, Uri picUri) {
                                isSaving = false;
                                if (picPath == null && picUri == null) {
                                    showSaveTips(false);
                                } else {
                                    showSaveTips(true);
                                }
                            }
                        });
                    } else {
                        mDoneBtn.setImageResource(R.drawable.share_pressed);
                        showSharePopup();
                        eventId = "preview_click_share";
                    }
                }
                break;
                // The beauty button and the camera button share this case. The camera branch
                // returns before any of the beauty-panel code runs.
                case R.id.ctpercent://beauty index
                case R.id.iv_pre_editor_bottom_camery: {
                    if (v.getId() == R.id.iv_pre_editor_bottom_camery) {

                        Filter filter = filterView.getFilter();
                        Map<String, String> maps = new HashMap<>();
                        maps.put("category", OnEvent_2_61.getCategoryString(4));
                        maps.put("filter", filter.getEnglishName());
                        OnEventKeys.onEventWithArgs(mActivity.getApplicationContext(), "editpage_resource_save", maps);
                        // A filter in the purchase list for category 4, with no VIP status, must
                        // be unlocked in the dialog first. takePicture runs only when the unlock
                        // succeeds.
                        if (filter != null && ResourceOrder.containsInPurchaseList(4, filter.getPath())
                                && !AppConfig.getInstance().isVipAds()) {
                            List<ResourceInfo> purchaseList = new ArrayList<>();
                            purchaseList.add(new ResourceInfo(4, filter.getEnglishName()));
                            ResourcePurchaseUtil purchaseUtil = new ResourcePurchaseUtil();
                            purchaseUtil.showPurchaseUnlockDialog(purchaseList, false, mActivity, new OnBoolResultListener() {
                                @Override
                                public void onResultAttached(boolean success) {
                                    if (success) {
                                        takePicture();
                                    }
                                }
                            });
                        } else {
                            takePicture();
                        }
                        // These events are logged as soon as the dialog or the save has started,
                        // before its result is known.
                        OnEvent_2_21.onEventWithoutArgs(mActivity, "preedit_saveShare_click");
                        OnEvent_2_70.onEventWithArgs(mActivity, "preeditpage_option_click", "option", "save");
                        OnEvent_2_70.onEventWithArgs(mActivity, "preeditpage_option_click", "savebeauty", beautyLevel+"");

                        if( null != mCurrFilter ) {
                            OnEvent_2_70.onEventWithArgs(mActivity, "preeditpage_option_click", "savefilter", mCurrFilter.getName());
                        }

                        return;
                    }
                    // Toggles the beauty panel. Opening it shows the level hint, for example the
                    // hint text followed by 3.
                    if (beautyLevelLayout.getVisibility() == View.VISIBLE) {
                        showAboveBottomView(0);
                    } else {
                        showProgressText(mActivity.getResources().getString(R.string.simple_level_hint) + beautyLevel, 20);
                        showAboveBottomView(1);
                        mBeautifyLevelBtn.setImageResource(beautyLevelIcons[beautyLevel]);
                        mBeautifyLevelBtn.setSelected(true);
                    }
                    OnEvent_2_18.onEventId(mConfig.appContext, "preedit_click_beautify");
                    OnEvent_2_70.onEventWithArgs(mActivity, "preeditpage_option_click", "option", "beauty");
                }
                break;
                case R.id.ctfilter://filter
                    // Toggles the filter list and keeps the filter button's selected state
                    // matching it.
                    if (mFilterListLayout.getVisibility() == View.VISIBLE) {
                        showAboveBottomView(0);
                        mFilterBtn.setSelected(false);
                    } else {
                        showAboveBottomView(SHOW_FILTER_LIST);
                        mFilterBtn.setSelected(true);

                        View btnNewFilter = mRootView.findViewById(R.id.tag_new_btn_filter);
                        // The first time the list is opened while the new-filter badge is showing,
                        // the badge is hidden, the feature is marked as used and the list scrolls
                        // to its last position.
                        if (btnNewFilter.getVisibility() == View.VISIBLE) {
                            btnNewFilter.setVisibility(View.GONE);
                            mConfig.useFeature("filter_new");

                            filterListScrollToLastPosition();
                        }
                    }
                    OnEvent_2_18.onEventId(mConfig.appContext, "preedit_click_filter");
                    OnEvent_2_70.onEventWithArgs(mActivity, "preeditpage_option_click", "option", "filter");
                    break;
            }
            if (null != eventId) {
                StatApi.onEvent(mConfig.appContext, eventId);
            }
        }
    };
}
