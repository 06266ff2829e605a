/*
 * Shows a contest campaign's home page: its banner, description and tips, a two-column grid of
 * ranked works, a vote/join button bar and invite/share controls. onCreate checks the network,
 * builds the presenter, redraws the last cached CampaignInfo and starts the presenter, which later
 * reports through onCampaignInfoAttached, onRankListAttached and onUserPhotoCountAttached.
 * mCampaignInfo, mIsCampaignEnable and the fade fields are shared between those callbacks, the
 * click handlers and the resume path. Joining runs as a chain of result requests: login with code
 * 16, then the crop screen with 257, and then JoinActivity with the crop path. The grid never
 * scrolls itself, so its height is computed from the item count whenever the list or the bottom
 * bar changes.
 */
package com.melmemex.beautycontest;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cam001.util.BitmapUtil;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.melmemex.beautycontest.presenter.impl.HomePagePresenterImpl;
import com.melmemex.beautycontest.ui.view.PageViewInterface;
import com.melmemex.beautycontest.ui.widget.ExpandLayout;
import com.melmemex.beautycontest.ui.widget.TwoLabelBottomLayout;
import com.melmemex.beautycontest.v2model.infos.CampaignInfo;
import com.melmemex.beautycontest.v2model.infos.DetailWorkInfo;
import com.melmemex.beautycontest.voteview.BootAnimation;
import com.melmemex.common.R;
import com.melmemex.event.ShareWebUtil;
import com.melmemex.login.LoginManager;
import com.melmemex.onevent.OnEvent_2_22;
import com.melmemex.onevent.OnEvent_2_30;
import com.melmemex.onevent.OnEvent_2_50;
import com.melmemex.onevent.OnEvent_2_61;
import com.melmemex.simple.BaseLoginActivity;
import com.melmemex.simple.dialog.NoticeDialog;
import com.melmemex.simple.route.Activity;
import com.melmemex.simple.route.Router;
import com.melmemex.util.CommonUtil;
import com.melmemex.util.DensityUtil;
import com.melmemex.util.FileUtil;
import com.melmemex.util.LocationManager;
import com.melmemex.util.PermissionUtil;
import com.melmemex.util.ScreenSizeUtil;
import com.melmemex.util.SharedPreferencesUtil;
import com.melmemex.util.ToastUtil;
import com.melmemex.util.Util;
import com.ufotosoft.common.utils.bitmap.BitmapServerUtil;
import com.ufotosoft.login.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Activity(path = "bcthomepage")
public class HomePageActivity extends BaseLoginActivity implements View.OnClickListener, OnItemClickListener,
        PageViewInterface.IHomePageView, TwoLabelBottomLayout.checkListener {
    /**
     * Request code that postPicture uses when it starts JoinActivity.
     */
    public static final int REQUEST_UPLOAD = 259;

    /**
     * Base of the share link that showShareDialog builds by appending the acId, uid and language
     * query parameters.
     */
    public static final String H5PATH = "http://vote-host.example/challgengeVote.html";
    public static final String INTENT_KEY_CAMPAIGNINFO = "intent_key_campaigninfo";

    private HomePagePresenterImpl mBeautyHomePresenter = null;
    private ExpandLayout mExpandLayout = null;
    private RecyclerView mRecyclerViewRankList = null;
    private TextView mTvRankHint = null;

    private TwoLabelBottomLayout mTwoLabelBottomLayout = null;
    private ImageView mIvNoRanks = null;
    private ImageView mIvBannerTop = null;
    private RankingsAdapter mRankAdapter = null;

    /**
     * Copy of the last non-empty rank list. Item clicks look up entries in it by adapter position,
     * and it is passed whole to DetailsActivity.
     */
    private ArrayList<DetailWorkInfo> mRankDetailWorksList = new ArrayList<>();

    /**
     * mIsCampaignEnable holds the enable flag of the last non-null campaign and drives the invite
     * layout. The FromCache flag is true only while onCreate replays the cached campaign, so a
     * cached disabled campaign hides the bar at once instead of fading it.
     */
    private boolean mIsCampaignEnable = false;
    private boolean mIsCampaignEnableFromCache = false;
    private TextView mTvBctUnLoginSubmit = null, mTvGetTicket, mTvTicketBtn;
    private String[] mSharePackName = {ShareWebUtil.FACEBOOK, ShareWebUtil.WHATSAPP, ShareWebUtil.MORE};
    private View mViewOnclick;
    private ImageView mBackIm, mIvPersonCenter;
    private CampaignInfo mCampaignInfo = null;
    /**
     * Data URI of the launching intent. When it is non-null, onCreate skips the slow-network
     * dialog and goes straight into the join flow. It is cleared after one use.
     */
    private Uri mUri = null;

    /**
     * Display height minus the title bar height, set in initControls.
     */
    int contentHeight = 0;
    /**
     * animationStarted stops repeated disabled updates from starting a second fade. hideAnimator
     * is kept so an enabled update can cancel a fade that is still running.
     */
    boolean animationStarted = false;
    ObjectAnimator hideAnimator = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime(HomePageActivity.class.getName());
        // Set ahead of super.onCreate, so it is already in place when the base class's onCreate
        // runs.
        mBooleanAlwaysLTRLayout = true;
        super.onCreate(savedInstanceState);
        mUri = getIntent().getData();

        // Without a network the activity finishes before setContentView and before the presenter
        // exists. onDestroy still runs, which is why it checks the presenter for null.
        if (!CommonUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortToast(this, R.string.common_network_error);
            HomePageActivity.this.finish();
            return;
        }

        if (CommonUtil.isSickNetWork(this) && mUri == null) {
            NoticeDialog.showSickNetDialog(this);
            OnEvent_2_22.onEvent(getApplicationContext(), "challengeActivity_2gNetwork_show");
        }
        setContentView(com.melmemex.simple.R.layout.activity_beautyct_homepage);
        // The presenter and the views must exist before the cached campaign is replayed, because
        // onCampaignInfoAttached writes straight into the views.
        mBeautyHomePresenter = new HomePagePresenterImpl(this);
        mBeautyHomePresenter.setActivity(this);
        initControls();
        // Draws the last stored campaign before the presenter fetch. onCampaignInfoAttached writes
        // every non-null update back under the same key.
        mCampaignInfo = SharedPreferencesUtil.getObject(this, "CampaignInfoV2", CampaignInfo.class);
        if (mCampaignInfo != null) {
            mIsCampaignEnableFromCache = true;
            onCampaignInfoAttached(mCampaignInfo);
            mIsCampaignEnableFromCache = false;
        }

        // The fetch starts here only if the storage request returns true. Otherwise it waits for
        // request code 10 in onRequestPermissionsResult.
        if (PermissionUtil.requestExternalStoragePermission(this)) {
            mBeautyHomePresenter.start();
        }
        BootAnimation.initBitmap(getApplicationContext());
        // A launch URI sends the user into the join flow, which first goes through login when
        // nobody is signed in.
        if (mUri != null) {
            jumpToJoinActivity();
        }
        // The location manager lives on the shared mConfig and is created only once. Recording
        // starts here only if the location request returns true; otherwise request code 2 starts
        // it.
        if (mConfig.mLocationManager == null) {
            mConfig.mLocationManager = new LocationManager(this);
        }
        if (PermissionUtil.requestLocationPermission(this) && mConfig.mLocationManager != null) {
            mConfig.mLocationManager.recordLocation(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate set up: the presenter, the boot animation bitmaps and location
        // recording.
        super.onDestroy();
        if (null != mBeautyHomePresenter) {
            mBeautyHomePresenter.onDestroy();
        }
        BootAnimation.destroyBitmap();
        if (mConfig.mLocationManager != null) {
            mConfig.mLocationManager.recordLocation(false);
        }
    }

    private void initControls() {
        int ticketWidth = 0;
        int width = ScreenSizeUtil.getScreenWidth();
        // The top divider line is shown only below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View view = findViewById(R.id.top_line);
            view.setVisibility(View.VISIBLE);
        }
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(R.string.text_bct_ranklist_challenge);
        mIvBannerTop = (ImageView) this.findViewById(com.melmemex.simple.R.id.iv_banner_top);
        mBackIm = (ImageView) this.findViewById(R.id.iv_back);
        mBackIm.setOnClickListener(this);
        Display display = getWindowManager().getDefaultDisplay();
        contentHeight = (int) (display.getHeight() - getResources().getDimension(com.melmemex.simple.R.dimen.activity_titlebar_height));

        mIvNoRanks = (ImageView) this.findViewById(com.melmemex.simple.R.id.iv_no_rank);
        mTvRankHint = findViewById(com.melmemex.simple.R.id.tv_rank_hint);
        mExpandLayout = findViewById(com.melmemex.simple.R.id.expandlayout);
        mTwoLabelBottomLayout = findViewById(com.melmemex.simple.R.id.layout_two_label_bottom);
        mTwoLabelBottomLayout.setCheckListener(this);
        mRecyclerViewRankList = findViewById(com.melmemex.simple.R.id.recyclerview_ranklist);
        // The grid has RECYCLERVIEW_COLUMN_SIZE columns and its layout manager refuses vertical
        // scrolling, so calculateHeightAndSet sizes the list to fit every row.
        mRecyclerViewRankList.setLayoutManager(new DesignGridLayoutManager(this, RECYCLERVIEW_COLUMN_SIZE));
        mRecyclerViewRankList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, ITEM_SPACE)));
        // The banner view's height comes from fitting the default banner drawable's bounds into
        // the screen size. This keeps the slot sized before any remote banner loads.
        Rect boundsBanner = BitmapUtil.getBitmapBounds(getResources(), R.drawable.ic_defualt_banner);
        RectF rectBanner = BitmapUtil.caculateFitinSize(mConfig.screenWidth, mConfig.screenHeight, boundsBanner.width(), boundsBanner.height());
        if (mIvBannerTop.getLayoutParams() != null) {
            mIvBannerTop.getLayoutParams().height = (int) rectBanner.height();
        }
        mTvTicketBtn = findViewById(com.melmemex.simple.R.id.ticket_btn);
        mTvBctUnLoginSubmit = findViewById(com.melmemex.simple.R.id.tv_bct_unlogin_submit);
        mTvTicketBtn.setOnClickListener(this);
        mTvGetTicket = findViewById(com.melmemex.simple.R.id.tv_get_ticket);
        // Multiplying before dividing keeps the result from truncating to zero. For example, 1080
        // px gives 1080 * 66 / 100 = 712 px.
        ticketWidth = width * 66 / 100;
        ViewGroup.LayoutParams p = mTvGetTicket.getLayoutParams();
        p.width = ticketWidth;
        mTvGetTicket.setLayoutParams(p);
        mTvGetTicket.setText(R.string.dialog_share_get_ticket_me);
        mTvGetTicket.setOnClickListener(this);
        mIvPersonCenter = findViewById(com.melmemex.simple.R.id.iv_login_btn);
        mIvPersonCenter.setVisibility(View.VISIBLE);
        mIvPersonCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnEvent_2_50.onEventWithoutArgs(getApplicationContext(), "challenge_personal_head_btn_click");
                clickPersonCenter();
            }
        });
    }

    /**
     * A signed-in user opens their own page. Otherwise login starts with request code 8, and
     * onActivityResult calls this method again once login returns RESULT_OK.
     */
    private void clickPersonCenter() {
        UserInfo info = LoginManager.getInstance().getUserInfo(this);
        if (info != null) {
            openUserPage(info);
        } else {
            Router.getInstance().build("login").putExtra("config", "login/a").exec(this, 8);
            OnEvent_2_61.onEventWithArgs(this.getApplicationContext(), "loginpage_from", "from", "challengepage");
        }
    }

    @Override
    public void onTokenInvalid() {
        ToastUtil.showShortToast(this, R.string.str_login_tokeninvalid);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 starts location recording only when the first result is granted. Code 10 starts
        // the presenter whatever the grant results are.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mConfig.mLocationManager != null) {
                        mConfig.mLocationManager.recordLocation(true);
                    }
                }
                break;
            case 10:
                mBeautyHomePresenter.start();
                break;
        }
    }

    @Override
    public void onCampaignInfoAttached(CampaignInfo campaignInfo) {
        // A null campaign only hides the rank hint. The previous mCampaignInfo, the cache and the
        // other views are left unchanged.
        if (campaignInfo == null) {
            mTvRankHint.setVisibility(View.GONE);
        } else {
            mCampaignInfo = campaignInfo;
            SharedPreferencesUtil.putObject(this, "CampaignInfoV2", mCampaignInfo);
            // An empty hint leaves the hint view's visibility as it was.
            if (!TextUtils.isEmpty(campaignInfo.getRankHint())) {
                mTvRankHint.setVisibility(View.VISIBLE);
                mTvRankHint.setText(campaignInfo.getRankHint());
            }
            mExpandLayout.setText(campaignInfo.getWinning(), ExpandLayout.TYPE.WINNING);
            mExpandLayout.setText(campaignInfo.getTips(), ExpandLayout.TYPE.TIPS);
            mExpandLayout.setTitle(campaignInfo.getDescTitle());
            mExpandLayout.setDescription(campaignInfo.getDescription());
            mIsCampaignEnable = campaignInfo.getIsEnable();
            // The invite layout is refreshed from the new enable flag before the button bar is
            // handled.
            updateInviteLayoutUI();
            if (mIsCampaignEnable) {
                // An enabled update cancels any pending fade and restores full alpha, so a later
                // disable fades again. Otherwise the fade listener could still set the layout GONE.
                if (hideAnimator != null) {
                    try {
                        hideAnimator.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideAnimator = null;
                }
                animationStarted = false;

                mTwoLabelBottomLayout.setAlpha(1);
                mTwoLabelBottomLayout.setBtnEnable(true);
                mTwoLabelBottomLayout.setVisibility(View.VISIBLE);
            } else {
                // A disabled campaign replayed from the cache hides the bar with no animation.
                // When a list adapter exists, the height is recalculated after this pass so the
                // grid loses its bottom margin.
                if (mIsCampaignEnableFromCache) {
                    mTwoLabelBottomLayout.setAlpha(0);
                    if (mTwoLabelBottomLayout != null) {
                        mTwoLabelBottomLayout.setVisibility(View.GONE);
                    }
                    if (mRankAdapter != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                calculateHeightAndSet();
                            }
                        });
                    }
                } else if (mTwoLabelBottomLayout.getVisibility() == View.VISIBLE && !animationStarted) {
                    animationStarted = true;
                    mTwoLabelBottomLayout.setBtnEnable(false);
                    // Buttons are disabled first so the fading layout takes no clicks. It fades
                    // over 500 ms after a 200 ms delay, and once alpha reaches 0 it is
                    // set GONE and the list height is recalculated.
                    hideAnimator = ObjectAnimator.ofFloat(mTwoLabelBottomLayout, "alpha", 1f, 0f).setDuration(500);
                    hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // The float comparison matches only the final frame, where the
                            // animator reaches its end value of exactly 0. A cancelled fade stops
                            // short of 0 and so never hides the layout.
                            if (value == 0) {
                                if (mTwoLabelBottomLayout != null) {
                                    mTwoLabelBottomLayout.setVisibility(View.GONE);
                                }
                                if (mRankAdapter != null) {
                                    // Posted so that calculateHeightAndSet runs after the bar is
                                    // GONE and sets the bottom margin to 0.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            calculateHeightAndSet();
                                        }
                                    });
                                }
                            }
                        }
                    });
                    hideAnimator.setStartDelay(200);
                    hideAnimator.start();
                }
            }
            // A new banner loads only for a non-empty URL, through a resized URI, with the default
            // banner drawn until it arrives.
            if (!TextUtils.isEmpty(campaignInfo.getBanner())) {
                String uri = BitmapServerUtil.getResizeBitmapUri(campaignInfo.getBanner(), getApplicationContext());
                Glide.with(getApplicationContext()).load(uri).apply(new RequestOptions()
                        .placeholder(R.drawable.ic_defualt_banner)).into(mIvBannerTop);
            }
        }

    }

    /**
     * 获取到排行榜数据
     */
    @Override
    public void onRankListAttached(List<DetailWorkInfo> list) {

        // A null or empty list hides the grid and shows the no-rank image. The previous list copy
        // and adapter stay as they were.
        if (list != null && list.size() > 0) {
            mRankDetailWorksList.clear();
            mRankDetailWorksList.addAll(list);
            for (DetailWorkInfo info : mRankDetailWorksList) {
                // Each work is stamped with the campaign id, or with 1 when no campaign has loaded
                // yet.
                info.setAcId(mCampaignInfo == null ? 1 : mCampaignInfo.getId());
            }
            // The adapter gets the caller's list rather than the copy. Both hold the same elements
            // in the same order, so adapter positions index mRankDetailWorksList correctly.
            mRankAdapter = new RankingsAdapter(this, list);
            mRecyclerViewRankList.setAdapter(mRankAdapter);
            mRankAdapter.setOnItemClickListener(this);
            showNoRankOrPersonalWksAlter(true, true);
        } else {
            showNoRankOrPersonalWksAlter(false, true);
        }
    }

    @Override
    public void onUserPhotoCountAttached(int count) {
        // The presenter reports how many works the user has in the campaign. Sharing opens only
        // when there is at least one.
        if (count > 0) {
            showShareDialog();
        } else {
            ToastUtil.showShortToast(this, R.string.event_no_work);
        }
    }

    /**
     * Both callers pass isShown as true. With ranks, the grid's height is recomputed. Without
     * ranks, the grid is hidden and the no-rank image is sized to fit.
     */
    private void showNoRankOrPersonalWksAlter(boolean hasRank, boolean isShown) {
        if (hasRank) {
            mIvNoRanks.setVisibility(View.GONE);
            mRecyclerViewRankList.setVisibility(isShown ? View.VISIBLE : View.GONE);

            calculateHeightAndSet();
        } else {
            mRecyclerViewRankList.setVisibility(View.GONE);
            // The 20 dp top padding is replaced by 12 dp whenever the image is shown.
            int topPadding = DensityUtil.dip2px(this, 20);
            // The bar's current laid-out height becomes bottom padding, so the image is not
            // covered by the bar.
            int bottomPadding = mTwoLabelBottomLayout.getHeight();
            if (isShown) {
                topPadding = DensityUtil.dip2px(this, 12);
                mIvNoRanks.setVisibility(View.VISIBLE);
                mIvNoRanks.setImageResource(com.melmemex.simple.R.drawable.ic_rank_norank_alter);
                ViewGroup.LayoutParams params = mIvNoRanks.getLayoutParams();
                // Width is the screen width minus both horizontal margins, and height keeps the
                // drawable's aspect ratio. For example, a screen of 1080 with 48 margins gives
                // 984, and a 600x300 drawable then gives 984 * 300 / 600 = 492, plus both
                // paddings.
                int imageViewWidth = (int) (mConfig.screenWidth - 2.0f * (getResources().getDimension(com.melmemex.simple.R.dimen.activity_horizontal_margin)));
                Rect bitmapBounds = BitmapUtil.getBitmapBounds(getResources(), com.melmemex.simple.R.drawable.ic_rank_norank_alter);
                int imageViewHeight = imageViewWidth * bitmapBounds.height() / bitmapBounds.width();
                params.width = imageViewWidth;
                params.height = imageViewHeight + topPadding + bottomPadding;
                mIvNoRanks.setLayoutParams(params);
                mIvNoRanks.setPadding(0, topPadding, 0, bottomPadding);
            }
        }
    }

    private void calculateHeightAndSet() {
        ViewGroup.LayoutParams p = mRecyclerViewRankList.getLayoutParams();
        // The list is made visible here whatever the caller did before.
        mRecyclerViewRankList.setVisibility(View.VISIBLE);

        // Rounds up to whole rows only while RECYCLERVIEW_COLUMN_SIZE is 2: 5 items give 5 / 2 + 5
        // % 2 = 3 rows. Callers reach here only with a non-null adapter, and the adapter is built
        // only from a non-empty list, so rows is at least 1.
        int rows = mRankAdapter.getItemCount() / RECYCLERVIEW_COLUMN_SIZE + mRankAdapter.getItemCount() % RECYCLERVIEW_COLUMN_SIZE;
        // A gap of 4 dp sits between rows but not after the last row, hence the subtraction on the
        // next lines.
        int dividerHeight = DensityUtil.dip2px(this, 4);
        int bottomHeight = (int) getResources().getDimension(com.melmemex.simple.R.dimen.layout_two_label_bottom);
        // For example, an item height of 500 px, a 12 px gap and 3 rows give 512 * 3 - 12 = 1524
        // px.
        p.height = (mRankAdapter.getItemSize().y + dividerHeight) * rows - dividerHeight;
        // The bottom margin equals the bar's height only while the bar is visible, so the last row
        // is not covered by it.
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) p).bottomMargin = (mTwoLabelBottomLayout.getVisibility() == View.VISIBLE) ? bottomHeight : 0;
        }
        mRecyclerViewRankList.setLayoutParams(p);
    }

    @Override
    public void onLabelLayoutChecked(int layoutId, int position) {
        switch (layoutId) {
            case com.melmemex.simple.R.id.layout_two_label_bottom:
                // Position 0 opens voting, with the campaign attached if one has loaded. Any other
                // position checks the network and then starts the join flow.
                if (position == 0) {
                    OnEvent_2_22.onEvent(this.getApplicationContext(), "challengeActivity_homepage_vote_click");
                    Intent intent = new Intent(HomePageActivity.this, VoteActivity.class);
                    if (mCampaignInfo != null) {
                        intent.putExtra(INTENT_KEY_CAMPAIGNINFO, mCampaignInfo);
                    }
                    startActivity(intent);
                } else {
                    if (!CommonUtil.isNetworkAvailable(getApplicationContext())) {
                        ToastUtil.showShortToast(getApplicationContext(), R.string.common_network_error);
                        return;
                    }
                    OnEvent_2_22.onEvent(this.getApplicationContext(), "challengeActivity_homepage_join_click");
                    jumpToJoinActivity();
                }
                break;
        }
    }

    private void jumpToJoinActivity() {
        // Without a signed-in user, login starts with request code 16, and onActivityResult
        // continues to the photo picker on RESULT_OK.
        if (LoginManager.getInstance().getUserInfo(this) == null) {
            Router.getInstance().build("login").putExtra("config", "login/a").exec(this, 16);
            OnEvent_2_61.onEventWithArgs(this.getApplicationContext(), "loginpage_from", "from", "challengepage");
        } else {
            jumpToGalleryToGetPhoto();
        }
    }

    /**
     * 进入图库选择图片
     */
    private void jumpToGalleryToGetPhoto() {
        if (mUri != null) {
            Router.getInstance().build("guideline_fixed_crop_blur").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(mUri).setType("image/*")
                    .putExtra("aspectRatioX", 3).putExtra("aspectRatioY", 4).putExtra("quality", 100)
                    .putExtra("maxWidth", 1024).putExtra("maxHeight", 1024).putExtra("compressFormat", "jpg")
                    .exec(this, 257);
            mUri = null;
        } else {
            Router.getInstance().build("guideline_fixed_crop_blur").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("aspectRatioX", 3).putExtra("aspectRatioY", 4).putExtra("quality", 100)
                    .putExtra("maxWidth", 1024).putExtra("maxHeight", 1024).putExtra("compressFormat", "jpg")
                    .exec(this, 257);
        }
    }

    @Override
    public void onClick(View v) {
        // Both ticket views share this path. After the network check, the presenter fetches the
        // user's photo count, and the answer arrives in onUserPhotoCountAttached.
        switch (v.getId()) {
            case com.melmemex.simple.R.id.tv_get_ticket:
            case com.melmemex.simple.R.id.ticket_btn:
                OnEvent_2_50.onEventWithoutArgs(getApplicationContext(), "challenge_share_btn_click");
                if (!Util.isNetworkAvailable(this)) {
                    ToastUtil.showShortToast(this, R.string.common_network_error);
                    return;
                }
                if (null != mBeautyHomePresenter) {
                    // The user info passed here is null when nobody is signed in.
                    mBeautyHomePresenter.getUserPhotoCount(mCampaignInfo, LoginManager.getInstance().getUserInfo(this));
                }

                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Nothing opens without a signed-in user, though the click event is still logged. For example,
     * campaign id 7, uid "abc" and language "en" produce H5PATH + "?acId=7&uid=abc&language=en".
     */
    private void showShareDialog() {
        OnEvent_2_30.onEventWithoutArgs(this, "challengeActivity_share_click");
        String language = Locale.getDefault().getLanguage();
        UserInfo info = LoginManager.getInstance().getUserInfo(this);
        if (info != null) {
            String uid = info.uid;
            String shareLink = H5PATH + "?acId=" + (mCampaignInfo == null ? 1 : mCampaignInfo.getId()) + "&uid=" + uid + "&language=" + language;
            String shareTitle = getResources().getString(R.string.dialog_share_get_ticket_title);
            Router.getInstance().build("web/share").putExtra("web_share_link", shareLink).putExtra("web_share_title", shareTitle).exec(getApplicationContext());
        }
    }

    @Override
    public void onItemClick(Object object, int position) {
        // Type 0 opens the work's details and type 2 opens its author's page. Any other type, or a
        // non-Integer object, is ignored.
        if (object instanceof Integer) {
            int itemType = (int) object;
            if (itemType == 0) {
                jumpToDetailActivity(mRankDetailWorksList, position);
            } else if (itemType == 2) {
                openUserPage(mRankDetailWorksList.get(position).getUserInfo());
            }
        }
    }

    /**
     * Sends the whole list with the tapped index, tagged with a type value that marks the home
     * page as its source.
     */
    private void jumpToDetailActivity(ArrayList<? extends Parcelable> list, int position) {
        Intent intent = new Intent(HomePageActivity.this, DetailsActivity.class);
        intent.putParcelableArrayListExtra("key_detailinfo", list);
        intent.putExtra("key_position", position);
        intent.putExtra("key_type", "value_type_home_pager");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Code 8 retries the person-center click, code 16 continues the
        // join flow, and codes 257 and 258 read the crop path from the "crop_bitmap_key" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8:
                    clickPersonCenter();
                    break;
                case 16: {
                    jumpToGalleryToGetPhoto();
                }
                break;
                case 257:
                case 258: {
                    if (data != null) {
                        postPicture(null, data.getStringExtra("crop_bitmap_key"));
                    }
                }
                break;
            }
        }
    }

    /**
     * From onActivityResult, contentUrl is always null, so the path is the crop path and img_type
     * is "false". A content URL is resolved through two path helpers, with the second used only
     * when the first returns null.
     */
    private void postPicture(Uri contentUrl, String cropPath) {
        Intent intent = new Intent(HomePageActivity.this, JoinActivity.class);
        if (mCampaignInfo != null) {
            intent.putExtra(INTENT_KEY_CAMPAIGNINFO, mCampaignInfo);
        }

        String path = null;
        if (contentUrl != null) {
            path = com.thundersoft.hz.selfportrait.util.Util.getPath(this, contentUrl);
            if (null == path) {
                path = FileUtil.getPath(this, contentUrl);
            }
        } else {
            path = cropPath;
        }
        // On API 24+, map this app's provider URI back to a path on external storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && null != contentUrl) {
            String stringUri = contentUrl.toString();
            // URIs from this provider keep their path after the prefix, joined to the external
            // storage root. For example, the prefix followed by "/Pictures/x.jpg" becomes that
            // root plus "/Pictures/x.jpg".
            if (stringUri.startsWith("content://com.melmemex.simple.provider/images")) {
                path = stringUri.substring("content://com.melmemex.simple.provider/images".length(), stringUri.length());
                if (!TextUtils.isEmpty(path)) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + path;
                }
            }

            Rect rect = BitmapUtil.getBitmapBounds(path);
            // An image with zero width or height clears the path, so JoinActivity is not started.
            if (rect.width() == 0 || rect.height() == 0) {
                path = null;
            }
        }

        // An empty path starts nothing. Otherwise JoinActivity is started with REQUEST_UPLOAD.
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra("img_path", path);
            String isGallery = cropPath == null ? "true" : "false";
            intent.putExtra("img_type", isGallery);
            startActivityForResult(intent, REQUEST_UPLOAD);
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime(HomePageActivity.class.getName());
        super.onResume();
        // The avatar and the invite layout are refreshed on each resume, because login state may
        // have changed on another screen.
        loadUserAvatar(mIvPersonCenter);
        updateInviteLayoutUI();
        OnEvent_2_22.onEvent(this.getApplicationContext(), "challengeActivity_homepage_onresume");
        // Starts the page timer that onPause ends.
        OnEvent_2_30.onEventBegin("challengeActivity_home_time");
    }

    /**
     * A disabled campaign hides the whole invite layout. An enabled one shows the ticket views to
     * a signed-in user and the submit text to anyone else.
     */
    private void updateInviteLayoutUI() {
        if (mIsCampaignEnable) {
            findViewById(com.melmemex.simple.R.id.rl_invite_layout).setVisibility(View.VISIBLE);
            if (LoginManager.getInstance().getUserInfo(this) != null) {
                mTvGetTicket.setVisibility(View.VISIBLE);
                mTvTicketBtn.setVisibility(View.VISIBLE);
                mTvBctUnLoginSubmit.setVisibility(View.GONE);
            } else {
                mTvGetTicket.setVisibility(View.GONE);
                mTvTicketBtn.setVisibility(View.GONE);
                mTvBctUnLoginSubmit.setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(com.melmemex.simple.R.id.rl_invite_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnEvent_2_30.onEventEnd(this.getApplicationContext(), "challengeActivity_home_time");
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(HomePageActivity.class.getName());
        super.onStart();
    }

    /**
     * The row formula in calculateHeightAndSet rounds up correctly only for 2 columns. ITEM_SPACE
     * is in dp and is converted to pixels for the item decoration.
     */
    public final static int RECYCLERVIEW_COLUMN_SIZE = 2;
    private final static int ITEM_SPACE = 6;

    /**
     * A grid layout manager with vertical scrolling disabled, so the list's height alone decides
     * how many rows are visible.
     */
    public static class DesignGridLayoutManager extends GridLayoutManager {

        public DesignGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            // Always false, so the list never scrolls on its own.
            return false;
        }
    }
}
