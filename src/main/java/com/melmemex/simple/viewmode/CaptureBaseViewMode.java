/*
 * Builds the shared capture controls for the camera and pre-editor screens: the shuffle, filter
 * and beauty-level buttons, the filter strip, the brightness bar, short fading hints and a
 * save-result banner. Button taps and list selections go through setFilter or the adapter listener
 * to FilterView, which gets the filter, its strength, the beauty level and the brightness. The
 * panels above the bottom bar are switched by showAboveBottomView, which hides the others first so
 * that only one of them shows at a time. Share-to-unlock runs in steps across calls. A share sets
 * unlockState and unlockType and writes a preference, and the next resume applies the unlock once
 * and clears both. Several views hide themselves through runnables posted with a delay, and each
 * new show cancels and reposts the pending hide.
 */
package com.melmemex.simple.viewmode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cam001.filter.BlingEffect;
import com.melmemex.ads.view.CircleImageView;
import com.melmemex.base.OnBoolResultListener;
import com.melmemex.base.ResourceDownloadListener;
import com.melmemex.base.ResourceInfo;
import com.melmemex.filter.Filter;
import com.melmemex.filter.FilterFactory;
import com.melmemex.filter.FilterView;
import com.melmemex.filter.ui.FilterListItemView;
import com.melmemex.filter.ui.FilterListView;
import com.melmemex.filter.ui.FilterRecyclerAdapter;
import com.melmemex.filter.ui.IRecommendResource;
import com.melmemex.onevent.FilterRandomOnEvent;
import com.melmemex.onevent.OnEvent_2_70;
import com.melmemex.simple.R;
import com.melmemex.simple.camera.CameraActivity;
import com.melmemex.simple.camera.RotateImageView;
import com.melmemex.simple.camera.display.BrightNessSeekBarWrap;
import com.melmemex.simple.editor.PreEditorActivity;
import com.melmemex.simple.route.Router;
import com.melmemex.simple.thumbnail.ThumbnailController;
import com.melmemex.simple.widget.ResourceUnlockUtil;
import com.melmemex.stat.StatApi;
import com.melmemex.ui.RotateImageTextView;
import com.melmemex.util.SelfieUtil;
import com.melmemex.util.Util;
import com.ufotosoft.share.module.tools.FacebookTool;
import com.ufotosoft.share.module.tools.TwitterTool;
import com.ufotosoft.share.module.tools.WeChatTool;
import com.ufotosoft.share.utils.CommonUtils;
import com.ufotosoft.share.utils.ToastUtil;
import com.ufotosoft.shop.extension.model.ResourceUtil;
import com.ufotosoft.shop.extension.model.ShopResourceManager;
import com.ufotosoft.shop.extension.model.info.ShopResourcePackageV2;
import com.ufotosoft.shop.extension.presenter.ShopResourceRecommendPresenter;
import com.ufotosoft.shop.extension.view.IShopViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Fields such as rootView, leftLayout, rightLayout, bottomLayout, settings, appConfig,
 * confirmButton and watermarkLayout are not declared here, so they come from BaseViewMode.
 * initViews relies on them being ready by the time the super constructor returns.
 */
public class CaptureBaseViewMode extends BaseViewMode {

    /**
     * Panel codes for showAboveBottomView. Codes 0 (shuffle button) and 1 (beauty levels) are
     * passed there as bare literals instead of constants.
     */
    public static final int SHOW_FILTER_LIST = 2;
    public static final int SHOW_COLLAGE_LIST = 3;
    public static final int SHOW_WATERMARK_LIST = 4;
    /**
     * Slides the watermark panel in with the long animation, then slides it out again and returns
     * to the shuffle button.
     */
    public static final int SHOW_AND_HIDE = 5;

    /**
     * Receives every visual change made here: filter, strength, beauty and brightness.
     */
    protected FilterView filterView;

    /**
     * The short push animations are used for panels and the save banner. The long pair is used
     * only by the SHOW_AND_HIDE case.
     */
    protected Animation pushInAnim = null;
    protected Animation pushOutAnim = null;
    protected Animation pushInLongAnim = null;
    protected Animation pushOutLongAnim = null;

    /**
     * Shown by the SHOW_COLLAGE_LIST case, but it is not assigned in this class, so it must be set
     * before that case is requested.
     */
    public RecyclerView mCollageRecyclerView;
    protected CollageRecyclerAdapter collageAdapter;

    /**
     * Five level buttons. Index i sets beauty strength 0.25 * i, so the levels give 0, 0.25, 0.5,
     * 0.75 and 1.0.
     */
    protected int[] beautyLevelIds = new int[] {R.id.beauty_level_one, R.id.beauty_level_two,
            R.id.beauty_level_three, R.id.beauty_level_four, R.id.beauty_level_five};
    /**
     * Kept parallel to beautyLevelIds: entry j is the unselected icon of button j, and the pressed
     * array below gives its selected icon.
     */
    protected int[] beautifyNormalIcons = new int[] {R.drawable.beautify_level_1_normal,
            R.drawable.beautify_level_2_normal, R.drawable.beautify_level_3_normal,
            R.drawable.beautify_level_4_normal, R.drawable.beautify_level_5_normal};
    protected int[] beautifyPressedIcons = new int[] {R.drawable.beautify_level_1_pressed,
            R.drawable.beautify_level_2_pressed, R.drawable.beautify_level_3_pressed,
            R.drawable.beautify_level_4_pressed, R.drawable.beautify_level_5_pressed};
    /**
     * Indexed by beautyLevel (0 to 4) to pick the icon of the main beauty button.
     */
    protected int[] beautyLevelSelectors = {R.drawable.ic_beauty_level_0_selector,
            R.drawable.ic_beauty_level_1_selector, R.drawable.ic_beauty_level_2_selector,
            R.drawable.ic_beauty_level_3_selector,R.drawable.ic_beauty_level_4_selector};
    /**
     * Has the same length and indexing as beautyLevelSelectors, so either array can back
     * beautyLevelIcons.
     */
    protected int[] beautyLevelHdSelectors = {R.drawable.ic_beauty_level_hd_0_selector,
            R.drawable.ic_beauty_level_hd_1_selector, R.drawable.ic_beauty_level_hd_2_selector,
            R.drawable.ic_beauty_level_hd_3_selector,R.drawable.ic_beauty_level_hd_4_selector};

    /**
     * Holds the same array object as beautyLevelSelectors, not a copy.
     */
    protected int[] beautyLevelIcons = beautyLevelSelectors;

    /**
     * Sized from beautyLevelIds, which works only because that field is declared and initialized
     * above this one. The entries are filled in initViews.
     */
    protected RotateImageView[] beautyLevelButtons = new RotateImageView[beautyLevelIds.length];

    protected ImageView collageIndicator;

    /**
     * Created with no looper argument, so it is bound to the thread that constructs this object.
     * The beauty job posts its view updates through it, and the hint and brightness hide timers
     * run on it.
     */
    protected Handler handler = new Handler();

    protected FilterListView filterListView;

    protected FilterListItemView selectedFilterItem = null;
    /**
     * Defaults to 2. initViews replaces it with the saved level when that level matches one of the
     * five buttons.
     */
    protected int beautyLevel = 2;

    protected ThumbnailController thumbnailController;

    /**
     * The hint overlay shown by showProgressText. hideProgressRunnable hides it again after one
     * second.
     */
    protected RelativeLayout progressLayout;
    protected RotateImageTextView addHintView;
    protected Runnable hideProgressRunnable;

    private BrightNessSeekBarWrap mBrightSeekBar = null;
    /**
     * Posted with a 2-second delay each time the bar is shown or moved, so it hides only after the
     * bar has been idle for 2 seconds.
     */
    protected Runnable hideBrightSeekBarRunnable;

    protected CircleImageView brightCenterButton;
    protected CircleImageView circleButton;

    public RotateImageView mShuffleBtn;
    public RotateImageView mFilterBtn;
    public RotateImageView mBeautifyLevelBtn;
    public RotateImageView mBlurBtn;
    public RotateImageView mVignetteBtn;
    public TopMoreListView mTopMoreLayout;

    protected LinearLayout beautyLevelLayout;
    public View mFilterListLayout;
    public FilterRecyclerAdapter mFilterRecyclerAdapter;

    /**
     * Set by enableAllButton and disableAllButton, alongside the enabled state of the views.
     */
    protected boolean buttonsDisabled;

    /**
     * Tracks taps on the shuffle button against taps on other buttons or a pause.
     */
    public FilterRandomOnEvent mFilterRandomOnEvent = new FilterRandomOnEvent();

    /**
     * Updated only when a filter is tapped in the list; setFilter and flings leave it unchanged.
     */
    public Filter mCurrFilter;

    /**
     * Stored before initViews runs, because initFilterRecycler passes it to the adapter.
     */
    private int mCaller;

    private RelativeLayout mRlBrightSB;
    private RelativeLayout mSaveTips;

    /**
     * Posted on the root view's own handler, not on the handler field.
     */
    private Runnable mHideSaveTipsRunnable;

    /**
     * Both dialogs are dismissed and cleared in resume and destroy, so no dialog outlives a
     * pause-resume cycle or the screen.
     */
    private Dialog mUnlockDialog;
    private Dialog mFacebookConnectDialog;

    public CaptureBaseViewMode(Activity activity, FilterView filterControl, int caller) {
        super(activity);
        // Must be set before initViews, because the adapter built there is given mCaller.
        mCaller = caller;
        filterView = filterControl;
        this.activity = activity;
        // filterView is used only inside callbacks created here, so assigning it just above is
        // enough.
        initViews();

        // The adapter exists only after initViews has run. destroy unregisters the same object.
        if (mFilterRecyclerAdapter != null) {
            EventBus.getDefault().register(mFilterRecyclerAdapter);
        }
    }

    /**
     * Fills the base class's left, right and bottom containers and then looks up views across
     * rootView. The bring-to-front calls at the end must come after every view is in place.
     */
    protected void initViews() {
        View.inflate(activity, R.layout.view_mode_capture_left_btn, leftLayout);
        View.inflate(activity, R.layout.view_mode_capture_right_btn, rightLayout);
        View.inflate(activity, R.layout.view_mode_capture_bottom_list, bottomLayout);

        // The shuffle button is looked up in bottomLayout, while the other buttons are looked up
        // in rootView.
        mShuffleBtn = (RotateImageView) bottomLayout.findViewById(R.id.ctshuffle);
        mShuffleBtn.setOnClickListener(buttonClickListener);
        mFilterBtn = (RotateImageView) rootView.findViewById(R.id.ctfilter);
        mFilterBtn.setOnClickListener(buttonClickListener);

        // progress layout
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progress_layout);
        addHintView = (RotateImageTextView) rootView.findViewById(R.id.add_hint_view);
        // Sets the overlay to GONE and then starts a 500 ms fade from opaque to transparent on it.
        hideProgressRunnable = new Runnable() {
            public void run() {
                progressLayout.setVisibility(View.GONE);

                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(500);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(animation);
                animationSet.setFillEnabled(true);
                progressLayout.setAnimation(animationSet);
                animationSet.startNow();

            }
        };

        beautyLevelLayout = (LinearLayout) rootView.findViewById(R.id.beauty_level_ll);
        mBeautifyLevelBtn = (RotateImageView) rootView.findViewById(R.id.ctpercent);
        mBeautifyLevelBtn.setOnClickListener(buttonClickListener);

        // beauty level
        for (int i = 0; i < beautyLevelIds.length; i++) {
            beautyLevelButtons[i] = (RotateImageView) rootView.findViewById(beautyLevelIds[i]);
            final int index = i;
            beautyLevelButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The strength change and the settings write run inside the job passed to
                    // Util.startBackgroundJob. View changes are posted back through handler.
                    Util.startBackgroundJob(activity, new Runnable() {
                        @Override
                        public void run() {
                            // For example, the fourth button (index 3) gives 0.75 and the last
                            // button (index 4) gives 1.0.
                            float strength = 0.25f * index;
                            filterView.setBeauty(strength);
                            beautyLevel = index;
                            settings.setBeautyLevel(beautyLevel);

                            // The same event is logged under a camera-page name or a pre-editor
                            // page name, depending on the activity type.
                            if (activity instanceof CameraActivity) {
                                OnEvent_2_70.onEventWithArgs(activity, "camerapage_option_click",
                                        "beauty", "" + beautyLevel);
                            } else {
                                OnEvent_2_70.onEventWithArgs(activity, "preeditpage_option_click",
                                        "beauty", "" + beautyLevel);
                            }

                            // Resets all five buttons to their normal icons and then marks only
                            // the chosen one as pressed, so exactly one button looks selected.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int j = 0; j < beautifyPressedIcons.length; j++) {
                                        beautyLevelButtons[j]
                                                .setImageResource(beautifyNormalIcons[j]);
                                    }
                                    beautyLevelButtons[index]
                                            .setImageResource(beautifyPressedIcons[index]);
                                    mBeautifyLevelBtn.setImageResource(beautyLevelIcons[index]);
                                    mBeautifyLevelBtn.setSelected(true);
                                    // The hint is the level string followed by the level number,
                                    // so level 3 shows that string with "3" appended, at text size
                                    // 20.
                                    showProgressText(activity.getResources().getString(R.string.simple_level_hint) + beautyLevel, 20);
                                }
                            });
                            HashMap<String, String> map = new HashMap<>();
                            // The strength goes in as text, for example "0.75" for index 3.
                            map.put("beauty_strength", strength+"");
                            StatApi.onEvent(appConfig.appContext, "camera_select_beautify", map);
                        }
                    }, handler);
                }
            });

            // Restores the saved level at startup. If the saved value is outside 0 to 4, no index
            // matches, beautyLevel stays 2 and no button is shown as pressed.
            if (i == settings.getBeautyLevel()) {
                beautyLevel = i;
                beautyLevelButtons[i].setImageResource(beautifyPressedIcons[i]);
                mBeautifyLevelBtn.setImageResource(beautyLevelIcons[i]);
                // At startup the main button shows the level icon but is left unselected.
                mBeautifyLevelBtn.setSelected(false);
            }
        }

        // filter list
        initFilterRecycler();

        // save tips
        initSaveTips();

        // brightness seek bar
        mRlBrightSB = (RelativeLayout) rootView.findViewById(R.id.sb_changed_bright_rl);
        // The empty click listener makes the container clickable, so taps on the bar's background
        // are consumed and do not reach views behind it.
        mRlBrightSB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        brightCenterButton = (CircleImageView) rootView.findViewById(R.id.civ_bright_center_btn);
        mBrightSeekBar = (BrightNessSeekBarWrap) rootView.findViewById(R.id.sb_changed_bright);
        // Each change is passed straight to FilterView and restarts the 2-second hide timer.
        // Stopping the drag does nothing extra.
        mBrightSeekBar.setOnBrightNessChangedListener(new BrightNessSeekBarWrap.OnBrightNessChangedListener() {

            @Override
            public void onBrightNessStopped() {
            }

            @Override
            public void onBrightNessChanged(float strength) {
                filterView.setBrightness(strength);
                hideBrightSeekbarLater();
            }
        });
        // Sets the bar to GONE and starts a 500 ms fade-out, the same pattern as the hint overlay.
        hideBrightSeekBarRunnable = new Runnable() {
            public void run() {
                mRlBrightSB.setVisibility(View.GONE);

                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(500);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(animation);
                animationSet.setFillEnabled(true);
                mRlBrightSB.setAnimation(animationSet);
                animationSet.startNow();

            }
        };

        // Loaded once here and reused. showAboveBottomView replaces the listeners on the long pair
        // each time it runs the SHOW_AND_HIDE case.
        pushInAnim = AnimationUtils.loadAnimation(appConfig.appContext,R.anim.push_in);
        pushOutAnim = AnimationUtils.loadAnimation(appConfig.appContext,R.anim.push_out);
        pushInLongAnim = AnimationUtils.loadAnimation(appConfig.appContext,R.anim.push_in_long);
        pushOutLongAnim = AnimationUtils.loadAnimation(appConfig.appContext,R.anim.push_out_long);

        // make it front
        rootView.findViewById(R.id.bottom_btn_rl).bringToFront();
        mRlBrightSB.bringToFront();
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Returns the saved list of new filter names from the "isFilterUnlocked" preferences, or an
     * empty string when nothing is stored.
     */
    protected String getNewFilterNameList() {
        SharedPreferences filterSharedPreferences =
                activity.getSharedPreferences("isFilterUnlocked", Context.MODE_PRIVATE);

        return  filterSharedPreferences.getString("newFilterNameList", "");
    }

    /**
     * Only reports the pause to the shuffle tracker; no view state changes.
     */
    public void pause() {
        mFilterRandomOnEvent.onClickOtherButtonOrPause(activity.getApplicationContext());
    }

    /**
     * Re-enables buttons, hides the new-filter tag on the button, resyncs the filter strip with
     * saved settings, applies any unlock earned by sharing and closes leftover dialogs.
     */
    public void resume() {
        enableAllButton();
        rootView.findViewById(R.id.tag_new_btn_filter).setVisibility(View.GONE);

        if (mFilterRecyclerAdapter != null) {
            mFilterRecyclerAdapter.setNewFilterNameList(getNewFilterNameList());
            boolean needResetFilter = false;
            // Either shop flag skips the resync below.
            if (activity.getIntent().getBooleanExtra("shopNewFilterEn", false) || appConfig.isUseFilterResFromShop()) {
                needResetFilter = true;
            }
            if (!needResetFilter) {
                int lastFilterIndex = settings.getLastFilterIndex();
                // The list is rebuilt only when the filter count differs from FilterFactory's
                // total or the current index differs from the saved one. For example, with a saved
                // index of 5, a current index of 5 and matching counts, nothing changes.
                if (mFilterRecyclerAdapter.getFilterCount() != FilterFactory
                        .getFiltersCountWithFavoriteAndNormal()
                        || mFilterRecyclerAdapter.getCurrentIndex() != lastFilterIndex) {
                    mFilterRecyclerAdapter.reInitItems();
                    // Orientation 1 means that a saved index past the end of the rebuilt list
                    // wraps to 0.
                    setFilter(lastFilterIndex, 1);
                }
            }
        }

        Log.d("baseViewMode","RESUME++");

        // State 1 means a share succeeded since the dialog opened. Type 1 opens lock 1 only. Type
        // 2 opens lock 2 and switches to the filter recorded when the dialog opened. Both fields
        // go back to 0 on every path, so a pending unlock is applied at most once.
        switch (unlockState) {
            case 1:
                switch (unlockType) {
                    case 1:
                        SelfieUtil.openResourceLock(activity, 1);
                        break;
                    case 2:
                        SelfieUtil.openResourceLock(activity, 2);
                        setFilter(lockFilterIndex, 1);
                        break;
                }
                unlockState = 0;
                unlockType = 0;
                break;
            default:
                unlockState = 0;
                unlockType = 0;
                break;
        }

        // This runs after the unlock switch, so when the Facebook dialog's dismiss listener runs,
        // unlockState is already 0 and the applied unlock is not undone.
        if (mUnlockDialog != null) {
            if (mUnlockDialog.isShowing()) {
                mUnlockDialog.dismiss();
            }
            mUnlockDialog = null;
        }
        if (mFacebookConnectDialog != null) {
            if (mFacebookConnectDialog.isShowing()) {
                mFacebookConnectDialog.dismiss();
            }
            mFacebookConnectDialog = null;
        }
    }

    @Override
    public void destroy() {
        // The base teardown runs first, and then the adapter registered in the constructor is
        // removed from EventBus.
        super.destroy();
        if (mFilterRecyclerAdapter != null) {
            EventBus.getDefault().unregister(mFilterRecyclerAdapter);
        }
        if (mUnlockDialog != null) {
            if (mUnlockDialog.isShowing()) {
                mUnlockDialog.dismiss();
            }
            mUnlockDialog = null;
        }
        if (mFacebookConnectDialog != null) {
            if (mFacebookConnectDialog.isShowing()) {
                mFacebookConnectDialog.dismiss();
            }
            mFacebookConnectDialog = null;
        }
    }

    /**
     * One listener serves the shuffle, beauty and filter buttons. Each case may set name for a
     * StatApi event, and the tail reports every button other than shuffle as a non-random tap.
     */
    protected View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = null;
            switch (v.getId()) {
                case R.id.ctshuffle:
                    // Picks a random index from the adapter and applies it with orientation 1. If
                    // the filter strip is open, type 0 closes it and shows the shuffle button.
                    int current = mFilterRecyclerAdapter.getRandomFilter();
                    setFilter(current, 1);
                    if (mFilterListLayout.getVisibility() == View.VISIBLE) {
                        showAboveBottomView(0);
                    }
                    mFilterRandomOnEvent.onClickRandomButton();
                    name = "camera_click_shuffle";
                    if (activity instanceof CameraActivity){
                        OnEvent_2_70.onEventWithArgs(activity,"camerapage_option_click","option","randomfilter");
                    } else {
                        OnEvent_2_70.onEventWithArgs(activity,"preeditpage_option_click","option","randomfilter");
                    }

                    break;
                case R.id.ctpercent:
                    // Toggles the beauty panel. Opening it also shows the current level as a hint
                    // and marks the main button as selected. Closing it returns to the shuffle
                    // button.
                    if (beautyLevelLayout.getVisibility() != View.VISIBLE) {
                        showProgressText(activity.getResources().getString(R.string.simple_level_hint) + beautyLevel, 20);
                        showAboveBottomView(1);
                        mBeautifyLevelBtn.setImageResource(beautyLevelIcons[beautyLevel]);
                        mBeautifyLevelBtn.setSelected(true);
                    } else {
                        showAboveBottomView(0);
                    }

                    name = "camera_click_beautify";

                    // Only the camera screen logs this option event; the pre-editor logs nothing
                    // here.
                    if (activity instanceof CameraActivity){
                        OnEvent_2_70.onEventWithArgs(activity,"camerapage_option_click","option","beauty");
                    }

                    break;
                case R.id.ctfilter:
                    // Toggles the filter strip. On the first open while the new tag is visible,
                    // the tag is hidden, the filter_new feature is recorded as used and
                    // filterListScrollToLastPosition is called.
                    if (mFilterListLayout.getVisibility() != View.VISIBLE) {
                        showAboveBottomView(CaptureBaseViewMode.SHOW_FILTER_LIST);
                        mFilterBtn.setSelected(true);
                        View fNewBtn =  rootView.findViewById(R.id.tag_new_btn_filter);
                        if (fNewBtn.getVisibility() == View.VISIBLE) {
                            fNewBtn.setVisibility(View.GONE);
                            appConfig.useFeature("filter_new");
                            filterListScrollToLastPosition();
                        }
                    } else {
                        showAboveBottomView(0);
                    }

                    if (activity instanceof CameraActivity) {
                        OnEvent_2_70.onEventWithArgs(activity,"camerapage_option_click","option","filter");
                    }
                    name = "camera_click_filter";

                    break;
                default:
                    break;
            }

            // Stays null for any other view ID, so no event is sent.
            if (name != null) StatApi.onEvent(appConfig.appContext, name);

            // Shuffle is excluded so that consecutive shuffles are counted together by the
            // tracker.
            if (v.getId() != R.id.ctshuffle) {
                mFilterRandomOnEvent.onClickOtherButtonOrPause(activity.getApplicationContext());
            }
        }
    };

    /**
     * Shared by setFilter and notifyFilterWithoutScroll. Whichever of them runs first after
     * construction applies its filter without showing the name hint.
     */
    private boolean isFirstLoad = true;

    /**
     * Shows text at the given size, fades the overlay in from 0.1 to full opacity over 500 ms, and
     * then cancels and reposts the hide. Calls made less than a second apart therefore keep the
     * overlay up until one second after the last call.
     */
    protected void showProgressText(String text, int size) {
        addHintView.setTextSizeAndTxt(size, text);
        addHintView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        addHintView.setLightIconVisible(false);

        Animation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(500);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animation);
        animationSet.setFillEnabled(true);
        progressLayout.setAnimation(animationSet);
        animationSet.startNow();
        handler.removeCallbacks(hideProgressRunnable);
        handler.postDelayed(hideProgressRunnable, 1000);
    }

    /**
     * Cycles through 0 to max inclusive. With max 4, 2 gives 3 and 4 gives 0.
     */
    protected int getNextIndex(int current, int max) {
        return (current == max) ? 0 : current + 1;
    }

    /**
     * Only watermarkLayout is null-checked. The beauty panel and filter strip are assumed to exist
     * from initViews.
     */
    public boolean isMenuVisible() {
        return (watermarkLayout != null && watermarkLayout.getVisibility() == View.VISIBLE)
                || beautyLevelLayout.getVisibility() == View.VISIBLE
                || mFilterListLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Type 0 hides the beauty and filter panels and shows the shuffle button. The filter button's
     * image is then reset to its normal drawable.
     */
    public void hideMenus() {
        showAboveBottomView(0);
        if (mFilterBtn != null) {
            mFilterBtn.setImageResource(R.drawable.camera_filter_normal);
        }
    }

    /**
     * Opens the strip through the shared panel switch and scrolls it to the current filter.
     */
    public void showFilterList() {
        showAboveBottomView(CaptureBaseViewMode.SHOW_FILTER_LIST);
        mFilterBtn.setSelected(true);
        scrollToCurrentFilter();
    }

    /**
     * Must run before showSaveTips or hideSaveTips, because both use mSaveTips and the hide
     * runnable set here.
     */
    private void initSaveTips() {
        mSaveTips = (RelativeLayout) bottomLayout.findViewById(R.id.rl_save_tips);
        mHideSaveTipsRunnable = new Runnable() {
            @Override
            public void run() {
                hideSaveTips();
            }
        };
    }

    /**
     * Does nothing while the banner is already visible, so a second result during those 2 seconds
     * neither changes the text nor restarts the timer. If rootView is not attached it has no
     * handler, and the banner then stays until hideSaveTips is called.
     */
    protected void showSaveTips(boolean isSuccess) {
        if (mSaveTips.getVisibility() != View.VISIBLE) {
            mSaveTips.setVisibility(View.VISIBLE);
            mSaveTips.startAnimation(pushInAnim);
            TextView tv = (TextView) mSaveTips.findViewById(R.id.tv_save_tips);
            tv.setText(isSuccess ? R.string.edit_save_succeed : R.string.file_save_failed);

            Handler handler = rootView.getHandler();
            if (handler != null) {
                handler.removeCallbacks(mHideSaveTipsRunnable);
                handler.postDelayed(mHideSaveTipsRunnable, 2000);
            }
        }
    }

    /**
     * Sets the banner to GONE and then plays the push-out animation on it.
     */
    private void hideSaveTips() {
        if (mSaveTips.getVisibility() == View.VISIBLE) {
            mSaveTips.setVisibility(View.GONE);
            mSaveTips.startAnimation(pushOutAnim);
        }
    }

    /**
     * unlockState is 0 for nothing pending and 1 after a share marked an unlock. unlockType is 1
     * for the non-filter hint and 2 for the filter hint. resume reads both.
     */
    protected int unlockState = 0;
    protected int unlockType = 0;
    private int lockFilterIndex = 0;

    /**
     * Restores the last filter after returning from the shop. When the intent carries
     * shopNewFilterEn, the saved index in the normal list is used instead, unless that index is
     * -1.
     */
    public void backFromShop() {
        int lastFilterIndex = settings.getLastFilterIndex();
        if (activity.getIntent().getBooleanExtra("shopNewFilterEn", false)) {
            int lastFilterIndexInNormalList = settings.getLastFilterIndexInNormalList();
            if (lastFilterIndexInNormalList != -1) {
                lastFilterIndex = lastFilterIndexInNormalList;
            }
        }
        setFilter(lastFilterIndex, 1);
        // filterListView may be null here, so the scroll is skipped then, but setFilter above
        // assumes the adapter exists.
        if (filterListView != null) {
            filterListView.scrollToPosition(lastFilterIndex);
        }
    }

    /**
     * Toggles the brightness bar. Showing it starts the 2-second auto-hide; hiding it is
     * immediate, with no fade.
     */
    public void showOrHideBrightSeekbar() {
        if (mRlBrightSB.getVisibility() != View.VISIBLE) {
            mRlBrightSB.setVisibility(View.VISIBLE);
            hideBrightSeekbarLater();
        } else {
            hideBrightSeekbar();
        }
    }

    /**
     * Cancels any pending delayed hide so that it cannot fire after a later show.
     */
    public void hideBrightSeekbar() {
        if (mRlBrightSB.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(hideBrightSeekBarRunnable);
            mRlBrightSB.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels and reposts the hide so that only the latest request counts, 2 seconds after the
     * last show or change.
     */
    private void hideBrightSeekbarLater() {
        handler.removeCallbacks(hideBrightSeekBarRunnable);
        handler.postDelayed(hideBrightSeekBarRunnable, 2000);
    }

    /**
     * lockIndex is kept as lockFilterIndex so resume can switch to that filter after unlocking.
     * The filter hint string selects unlockType 2; every other hint selects 1.
     */
    protected void showUnlockDialog(final Activity ownerActivity, final int hintID, final int lockIndex) {
        // Kept so that resume can switch to this filter if the share unlocks it.
        lockFilterIndex = lockIndex;
        if (mUnlockDialog != null) {
            if (mUnlockDialog.isShowing()) {
                mUnlockDialog.dismiss();
            }
            mUnlockDialog = null;
        }
        // Clears any earlier pending unlock, so only a share made from this dialog can mark one.
        unlockState = 0;
        mUnlockDialog = new Dialog(ownerActivity, R.style.Theme_dialog);
        mUnlockDialog.setContentView(R.layout.dialog_share_app_unlock_collage);
        View closeButton = mUnlockDialog.findViewById(R.id.dialog_unlock_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUnlockDialog.dismiss();
            }
        });
        TextView hintView = (TextView) mUnlockDialog.findViewById(R.id.dialog_text_share_to_unlock_hint);
        if (hintView != null) {
            hintView.setText(hintID);
        }

        if (hintID == R.string.share_to_unlock_filter_hint) {
            ImageView imageView = (ImageView) mUnlockDialog.findViewById(R.id.share_unlock_main_image);
            imageView.setImageResource(R.drawable.share_unlock_common);
            unlockType = 2;
        } else {
            unlockType = 1;
        }

        View facebookButton = mUnlockDialog.findViewById(R.id.dialog_btn_facebook_ll);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a network connection, the Facebook path opens the connecting dialog, shares
                // the link, logs the event, marks the unlock and closes the dialog. Unlike the
                // WeChat and Twitter paths, it does not depend on a return value from the share
                // call.
                if (CommonUtils.isNetworkAvailable(ownerActivity)) {
                    showFacebookConnectDialog();
                    FacebookTool.shareOurAppLink(ownerActivity);
                    HashMap<String, String> map = new HashMap<>();
                    // Only the collage and filter hints add an event_name. Any other hint sends
                    // the event with an empty map.
                    switch (hintID) {
                        case R.string.share_to_unlock_collage_hint:
                            map.put("event_name", "share on facebook");
                            break;
                        case R.string.share_to_unlock_filter_hint:
                            map.put("event_name", "share on facebook to unlock filter");
                            break;
                    }
                    StatApi.onEvent(appConfig.appContext,"share_to_unlock_collage",map);
                    openLocalLock();
                    mUnlockDialog.dismiss();
                } else {
                    ToastUtil.showShortToast(ownerActivity,R.string.common_network_error);
                }
            }
        });
        View wechatButton = mUnlockDialog.findViewById(R.id.dialog_btn_wechat_ll);
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isNetworkAvailable(ownerActivity)) {
                    // The unlock is marked and the dialog closed only when the WeChat share call
                    // returns true. Otherwise the dialog stays open with no message.
                    if (WeChatTool.getInstance(activity.getApplicationContext()).shareOurAppLink()) {
                        HashMap<String, String> map = new HashMap<>();
                        switch (hintID) {
                            case R.string.share_to_unlock_collage_hint:
                                map.put("event_name", "share on wechat");
                                break;
                            case R.string.share_to_unlock_filter_hint:
                                map.put("event_name", "share on wechat to unlock filter");
                                break;
                        }
                        StatApi.onEvent(appConfig.appContext,"share_to_unlock_collage",map);
                        openLocalLock();
                        mUnlockDialog.dismiss();
                    }
                } else {
                    ToastUtil.showShortToast(ownerActivity,R.string.common_network_error);
                }
            }
        });
        View twitterButton = mUnlockDialog.findViewById(R.id.dialog_btn_twitter_ll);
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isNetworkAvailable(ownerActivity)) {
                    // Same rule as WeChat: nothing is logged or unlocked unless the Twitter share
                    // call returns true.
                    if ( TwitterTool.getInstance().shareOurApp(activity)){
                        HashMap<String, String> map = new HashMap<>();
                        switch (hintID) {
                            case R.string.share_to_unlock_collage_hint:
                                map.put("event_name", "share on twitter");
                                break;
                            case R.string.share_to_unlock_filter_hint:
                                map.put("event_name", "share on twitter to unlock filter");
                                break;
                        }
                        StatApi.onEvent(appConfig.appContext,"share_to_unlock_collage",map);
                        openLocalLock();
                        mUnlockDialog.dismiss();
                    }
                } else {
                    ToastUtil.showShortToast(ownerActivity,R.string.common_network_error);
                }
            }
        });

        mUnlockDialog.show();
    }

    /**
     * Replaces any existing connecting dialog. Closing it clears a pending unlock, so the unlock
     * survives only if resume handles it before this dialog is dismissed.
     */
    private void showFacebookConnectDialog() {
        if (mFacebookConnectDialog != null) {
            if (mFacebookConnectDialog.isShowing()) {
                mFacebookConnectDialog.dismiss();
            }
            mFacebookConnectDialog = null;
        }
        mFacebookConnectDialog = new Dialog(activity, R.style.Theme_dialog);
        mFacebookConnectDialog.setContentView(R.layout.dialog_facebook_connecting);
        mFacebookConnectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (unlockState == 1) {
                    unlockState = 0;
                }
            }
        });
        mFacebookConnectDialog.show();
    }

    /**
     * Marks the unlock as pending and stores it under the key for its type in the
     * "isCollageUnlocked" preferences. For an unknown type, nothing is written and the pending
     * state is cleared again.
     */
    private void openLocalLock() {
        unlockState = 1;
        SharedPreferences sharedPreferences =
                activity.getSharedPreferences("isCollageUnlocked", Context.MODE_PRIVATE);
        switch (unlockType) {
            case 1:
                sharedPreferences.edit().putBoolean("isCollageFaceBookUnlocked",true).apply();
                break;
            case 2:
                sharedPreferences.edit().putBoolean("filterShareToUnlock",true).apply();
                break;
            default:
                unlockState = 0;
        }
    }

    /**
     * When a menu is open, back closes it and reports the event as handled; otherwise the base
     * class decides.
     */
    @Override
    public boolean onBackClick() {
        boolean result;
        if (isMenuVisible()) {
            hideMenus();
            result = true;
        } else {
            result = super.onBackClick();
        }
        return result;
    }

    /**
     * Rebinds every visible item from the first visible position to the last, inclusive, so that
     * state changes such as the current selection are redrawn when the strip opens.
     */
    public void notifyFilterList() {
        int i = filterListView.getFirstVisibleItemPosition();
        for (; i <= filterListView.getLastVisibleItemPosition(); i++) {
            mFilterRecyclerAdapter.notifyItemChanged(i);
        }
    }

    public void setConfirmButtonEnable(boolean enable) {
        confirmButton.setEnabled(enable);
    }

    public void setCollageIndicator(Bitmap bmp) {
        collageIndicator.setImageBitmap(bmp);
    }

    /**
     * Does nothing in this class. It is called when the filter button's new tag is consumed.
     */
    public void filterListScrollToLastPosition() {
    }

    /**
     * Hides the beauty panel, filter strip and shuffle button, and resets both buttons to
     * unselected. The collage and watermark panels are not touched here.
     */
    protected void hideAboveBottomViews() {
        beautyLevelLayout.setVisibility(View.GONE);
        mFilterListLayout.setVisibility(View.GONE);
        mShuffleBtn.setVisibility(View.GONE);
        mFilterBtn.setSelected(false);
        mBeautifyLevelBtn.setImageResource(beautyLevelIcons[beautyLevel]);
        mBeautifyLevelBtn.setSelected(false);
    }

    /**
     * The adapter maps the global filter index to its position in the list. The scroll is skipped
     * on the first load after the update keyed "2_20b_filter_new".
     */
    protected void scrollToCurrentFilter() {
        int finalIndex = mFilterRecyclerAdapter != null ? mFilterRecyclerAdapter.getFinalCurrentIndex(appConfig.mFilterIndex) : appConfig.mFilterIndex;
        if (!appConfig.isFirstLoadAfterUpdate("2_20b_filter_new")) {
            filterListView.scrollToPosition(finalIndex);
        }
    }

    /**
     * Applies the filter at index to the preview, marks it current in the adapter and scrolls the
     * list to it. It returns the index actually used after wrapping. The first call after
     * construction shows no hint, because isFirstLoad is shared with notifyFilterWithoutScroll.
     */
    public int setFilter(int index, int orientation) {
        // Wraps only in the direction of travel. With 20 filters, index -1 with a negative
        // orientation becomes 19, and index 20 with a positive orientation becomes 0. Orientation
        // 0 never wraps.
        if (orientation < 0 && index < 0) {
            index = mFilterRecyclerAdapter.getFilterCount() - 1;
        }
        if (orientation > 0 && index >= mFilterRecyclerAdapter.getFilterCount()) {
            index = 0;
        }
        Filter filter = mFilterRecyclerAdapter.getFilter(index);
        // The wrapped index is stored before the filter is applied, so mFilterIndex always matches
        // what FilterView shows.
        appConfig.mFilterIndex = index;
        filterView.setFilter(filter);
        filterView.setStrength(filter.getPercent());
        mFilterRecyclerAdapter.setCurrentFilter(index);
        if (!isFirstLoad) {
            // A bling filter shows the bling tip instead of the name hint. That tip casts the
            // activity to CameraActivity.
            if (filterView.isBlingFilter(filter.mRoot)) {
                showBlingTip();
            } else {
                showProgressText(mFilterRecyclerAdapter.getFilter(index).getName(), 30);
            }
        } else {
            isFirstLoad = false;
        }
        scrollToCurrentFilter();
        return appConfig.mFilterIndex;
    }

    /**
     * A fling moves to the next or previous filter, round the list. A locked one opens the unlock
     * dialog, as a tap on it does, and the current filter stays.
     */
    public void flingToFilter(int offset) {
        int count = mFilterRecyclerAdapter.getFilterCount();
        // Adding count keeps the sum non-negative for offsets down to -count. With 20 filters,
        // index 0 and offset -1 give 19, and index 19 and offset 1 give 0.
        int index = (appConfig.mFilterIndex + offset + count) % count;
        if (mFilterRecyclerAdapter.getFilter(index).getType() == 1) {
            showUnlockDialog(activity, R.string.share_to_unlock_filter_hint, index);
        } else {
            // The index is already in range, so the wrap checks in setFilter do nothing and only
            // the direction is passed through.
            setFilter(index, offset);
        }
    }

    /**
     * Like setFilter, but without the bling check and without scrolling the strip. It uses the
     * same wrap rules and the same first-load flag.
     */
    public void notifyFilterWithoutScroll(int index, int orientation) {
        if (orientation < 0 && index < 0) {
            index = mFilterRecyclerAdapter.getFilterCount() - 1;
        }
        if (orientation > 0 && index >= mFilterRecyclerAdapter.getFilterCount()) {
            index = 0;
        }
        appConfig.mFilterIndex = index;
        Filter filter = mFilterRecyclerAdapter.getFilter(index);
        filterView.setFilter(filter);
        filterView.setStrength(filter.getPercent());
        mFilterRecyclerAdapter.setCurrentFilter(index);
        if (!isFirstLoad) {
            showProgressText(mFilterRecyclerAdapter.getFilter(index).getName(), 30);
        } else {
            isFirstLoad = false;
        }
    }

    /**
     * Scrolls to a raw list position, without the index mapping that scrollToCurrentFilter
     * applies.
     */
    public void scrollFilterView(int index) {
        filterListView.scrollToPosition(index);
    }

    /**
     * Requires the activity to be a CameraActivity, because it shows that activity's tip view and
     * reposts its hide runnable on this handler so that the tip goes away after one second.
     */
    private void showBlingTip() {
        ((CameraActivity)activity).mRlBlingTip.setVisibility(View.VISIBLE);
        handler.removeCallbacks(((CameraActivity)activity).hideBlingTipRunnable);
        handler.postDelayed(((CameraActivity)activity).hideBlingTipRunnable, 1000);
    }

    // 0 shows the shuffle button, 1 the beauty levels, the rest the SHOW_* panels
    public void showAboveBottomView(int type) {
        // Each case acts only while its target is hidden, so repeating a request does nothing. It
        // hides the shared group first and then slides the target in.
        switch (type) {
            case 0:
                if (mShuffleBtn.getVisibility() != View.VISIBLE) {
                    hideAboveBottomViews();
                    mShuffleBtn.setVisibility(View.VISIBLE);
                    mShuffleBtn.startAnimation(pushInAnim);
                }
                break;
            case 1:
                if (beautyLevelLayout.getVisibility() != View.VISIBLE) {
                    hideAboveBottomViews();
                    beautyLevelLayout.setVisibility(View.VISIBLE);
                    beautyLevelLayout.startAnimation(pushInAnim);
                }
                break;
            case SHOW_FILTER_LIST:
                if (mFilterListLayout.getVisibility() != View.VISIBLE) {
                    hideAboveBottomViews();
                    mFilterListLayout.setVisibility(View.VISIBLE);
                    mFilterListLayout.startAnimation(pushInAnim);
                    // Rebinds the visible filter items as the strip appears, so the highlighted
                    // entry is current.
                    notifyFilterList();
                }
                break;
            case SHOW_COLLAGE_LIST:
                if (mCollageRecyclerView.getVisibility() != View.VISIBLE) {
                    hideAboveBottomViews();
                    mCollageRecyclerView.setVisibility(View.VISIBLE);
                    mCollageRecyclerView.startAnimation(pushInAnim);
                }
                break;
            case SHOW_WATERMARK_LIST:
                // hideAboveBottomViews does not hide the collage list, so opening the watermark
                // panel leaves it as it was.
                if (watermarkLayout.getVisibility() != View.VISIBLE) {
                    hideAboveBottomViews();
                    watermarkLayout.setVisibility(View.VISIBLE);
                    watermarkLayout.startAnimation(pushInAnim);
                    watermarkLayout.bringToFront();
                }
                break;
            case SHOW_AND_HIDE:
                if (watermarkLayout.getVisibility() != View.VISIBLE) {
                    // When the slide-in ends, this waits 300 ms, starts the slide-out and returns
                    // the bar to the shuffle button. The slide-out listener then sets the panel to
                    // GONE when it finishes.
                    pushInLongAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            SystemClock.sleep(300);
                            watermarkLayout.startAnimation(pushOutLongAnim);
                            if (mShuffleBtn.getVisibility() != View.VISIBLE) {
                                hideAboveBottomViews();
                                mShuffleBtn.setVisibility(View.VISIBLE);
                                mShuffleBtn.startAnimation(pushInAnim);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    pushOutLongAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            watermarkLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    hideAboveBottomViews();
                    watermarkLayout.setVisibility(View.VISIBLE);
                    watermarkLayout.startAnimation(pushInLongAnim);
                    watermarkLayout.bringToFront();
                }
                break;
        }
    }

    /**
     * Re-enables the three option buttons and the confirm button, and clears the flag. resume
     * calls it every time.
     */
    public void enableAllButton() {
        buttonsDisabled = false;
        mBeautifyLevelBtn.setEnabled(true);
        mShuffleBtn.setEnabled(true);
        mFilterBtn.setEnabled(true);
        confirmButton.setEnabled(true);
    }

    /**
     * The mirror of enableAllButton: it disables the same four buttons and sets the flag.
     */
    public void disableAllButton() {
        buttonsDisabled = true;
        mShuffleBtn.setEnabled(false);
        mFilterBtn.setEnabled(false);
        mBeautifyLevelBtn.setEnabled(false);
        confirmButton.setEnabled(false);
    }

    /**
     * Reads the new-filter names once and gives them to both the adapter and the list. It wires
     * the adapter's callbacks for selection, favorites, recommendations, downloads and share
     * unlocks, and opens the shop from the store button.
     */
    public void initFilterRecycler() {
        String newFilterNameList = getNewFilterNameList();
        mFilterListLayout = rootView.findViewById(R.id.camera_filter_panel);
        filterListView = (FilterListView) bottomLayout.findViewById(R.id.filter_recyclerView_view);
        mFilterRecyclerAdapter = new FilterRecyclerAdapter(activity, newFilterNameList,
                new FilterRecyclerAdapter.OnFilterSelectedListener() {

                    @Override
                    public void onFilterSelectedListener(int index, Filter filter) {
                        // Type 1 filters open the share-to-unlock dialog with this index, and the
                        // current filter stays as it is.
                        if (filter.getType() == 1) {
                            showUnlockDialog(activity, R.string.share_to_unlock_filter_hint, index);
                        } else {
                            boolean showFilterName = true;
                            // Applies the filter directly instead of calling setFilter, so neither
                            // the adapter's current index nor isFirstLoad is changed here.
                            appConfig.mFilterIndex = index;
                            if (activity instanceof PreEditorActivity) {
                                //从后期编辑进入,开启金光面具
                                BlingEffect.SAVE_MASK = true;
                            } else if (activity instanceof CameraActivity) {
                                // On the camera screen, a bling filter shows the bling tip in
                                // place of the name hint.
                                if (filterView.isBlingFilter(filter.mRoot)) {
                                    showBlingTip();
                                    showFilterName = false;
                                }
                            }
                            mCurrFilter = filter;
                            filterView.setFilter(filter);
                            filterView.setStrength(filter.getPercent());

                            if (showFilterName) {
                                showProgressText(filter.getName(), 30);
                            }

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("filter_name", filter.getName());
                            StatApi.onEvent(appConfig.appContext, "camera_select_filter", map);

                            if (activity instanceof CameraActivity){
                                OnEvent_2_70.onEventWithArgs(activity,"camerapage_option_click","filter",filter.getName());
                            }else {
                                OnEvent_2_70.onEventWithArgs(activity,"preeditpage_option_click","filter",filter.getName());
                            }
                        }
                    }

                    @Override
                    public void onFavoriteAdded() {
                        filterListView.onFavoriteAdded();
                    }

                    @Override
                    public void requestRecommendResource(IRecommendResource recommendFilter) {
                        // A new presenter is made for each request. Its callback keeps only type 4
                        // packages whose download status is not 2 and hands them to the adapter,
                        // if it still exists.
                        ShopResourceRecommendPresenter presenter = new ShopResourceRecommendPresenter(activity);
                        presenter.registeListener(new IShopViews.IShopResourceRecommendView() {
                            @Override
                            public void onShopResourceInfoAttached(List<ShopResourcePackageV2> packages, int type) {
                                if (packages != null && !packages.isEmpty()) {
                                    if (type == 4) {
                                        List<ResourceInfo> resourceInfos = new ArrayList<>();
                                        for (ShopResourcePackageV2 packageV2 : packages) {
                                            if (ResourceUtil.isResourceDownloaded(activity, packageV2) != 2) {
                                                resourceInfos.add(packageV2.getResourceInfo());
                                            }
                                        }
                                        if (mFilterRecyclerAdapter != null) {
                                            mFilterRecyclerAdapter.onShopResourceInfoAttached(resourceInfos, type);
                                        }
                                    }
                                }
                            }
                        });
                        // Requests type 4 resources, the same category the callback above accepts.
                        presenter.requestReourcesAsync(4);
                    }

                    @Override
                    public void downloadResourcePage(ResourceInfo resourceInfo, final ResourceDownloadListener callback) {
                        // Converts the adapter's ResourceInfo to a shop package and starts its
                        // download, reporting progress to the given callback.
                        ShopResourceManager manager = new ShopResourceManager(activity);
                        ShopResourcePackageV2 resourcePackageV2 = ResourceUtil.translationTo(resourceInfo);
                        manager.downloadResourcePackage(resourcePackageV2, false, callback);
                    }

                    @Override
                    public void showShareUnlockDialog(ResourceInfo resourceInfo, OnBoolResultListener boolResultListener) {
                        ResourceUnlockUtil util = new ResourceUnlockUtil();
                        // The share-unlock flow for shop resources goes through
                        // ResourceUnlockUtil, not through showUnlockDialog, and reports its
                        // outcome to the listener.
                        util.showShareUnlockDialog(activity, resourceInfo, boolResultListener);
                    }
                }, mCaller, filterListView);
        filterListView.setAdapter(mFilterRecyclerAdapter);
        filterListView.setNewFilterList(newFilterNameList);
        filterListView.setOnStoreListener(new FilterListView.OnFilterStoreListener() {
            @Override
            public void onStoreClick() {
                // Opens the shop route with package category 4, the same category used for
                // recommendations.
                Router.getInstance().build("shop")
                        .putExtra("packageCategoryId", 4)
                        .exec(activity);
            }
        });
    }
}
