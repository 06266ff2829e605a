/*
 * Shows a swipeable pager of works passed in through the intent, with a header for the current
 * work's author: avatar, name, gender icon and like count. The KEY_TYPE extra picks the mode: when
 * the logged-in user owns the listed works, the title button opens a delete dialog, and otherwise
 * it opens a report dialog. The presenter sends the delete and report requests. Deleted works
 * leave the shared list at once and are collected so that sendDeleteIntent returns them as the
 * activity result. Page changes and deletions keep mCurrPos and mDetailWorkInfo in step with the
 * pager.
 */
package com.melmemex.beautycontest;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.melmemex.beautycontest.presenter.impl.DetailWksPagePresenterImpl;
import com.melmemex.beautycontest.ui.view.PageViewInterface;
import com.melmemex.beautycontest.ui.widget.CustomSizeImageView;
import com.melmemex.beautycontest.v2model.ApiManagerV2;
import com.melmemex.beautycontest.v2model.infos.DetailWorkInfo;
import com.melmemex.login.LoginManager;
import com.melmemex.onevent.OnEvent_2_30;
import com.melmemex.onevent.OnEvent_2_61;
import com.melmemex.simple.BaseLoginActivity;
import com.melmemex.simple.GlideCircleTransform;
import com.melmemex.simple.dialog.NoticeDialog;
import com.melmemex.simple.route.Router;
import com.melmemex.util.ToastUtil;
import com.melmemex.util.Util;
import com.ufotosoft.common.utils.UIUtils;
import com.ufotosoft.common.utils.bitmap.BitmapServerUtil;
import com.ufotosoft.login.UserInfo;

import java.util.ArrayList;

public class DetailsActivity extends BaseLoginActivity implements View.OnClickListener, PageViewInterface.IDetailPageView {

    public static final String KEY_TYPE = "key_type";
    public static final String VALUE_TYPE_HOME_PAGER = "value_type_home_pager";
    public static final String VALUE_TYPE_PERSONAL_WORK = "value_type_personal_work";
    public static final String KEY_DETAILINFO = "key_detailinfo";
    public static final String KEY_POSITION = "key_position";
    public static final String DELETE_LIST = "delete_list";

    public static int mDisplayHeight = 0;

    private DetailViewPagerAdapter detailViewPagerAdapter;
    private DetailWorkInfo mDetailWorkInfo;
    private TextView mTvLikesCnt = null;
    private UserInfo mSelfUserInfo;
    private TextView mTvName = null;
    /**
     * This is the same list object the pager adapter holds, so removing an item here changes what
     * the adapter reports, and notifyDataSetChanged must follow.
     */
    private ArrayList<DetailWorkInfo> mListDetailWorkInfo = null;
    private ViewPager mViewPager = null;
    /**
     * Overwritten in onCreate by the KEY_TYPE extra, which callers must supply because mType is
     * dereferenced with equals in setAdapter and onClick.
     */
    private String mType = VALUE_TYPE_PERSONAL_WORK;
    private ImageView mIvHeadIcon = null;
    private ImageView mIvOperateBtn = null;
    private ImageView mIvGender = null;
    /**
     * True only when the logged-in user owns the works; it picks the delete dialog over the report
     * dialog.
     */
    private boolean mIsDelete = false;
    private DetailWksPagePresenterImpl mPresentImpl;
    private RelativeLayout mRlPersonalInfo = null;
    /**
     * Index in mListDetailWorkInfo of the page the header describes; onFreshViewByDetailWorkInfo
     * sets it together with mDetailWorkInfo.
     */
    private int mCurrPos = 0;
    /**
     * Works deleted during this visit, handed back to the caller under DELETE_LIST.
     */
    private ArrayList<DetailWorkInfo> mDeleteArrayList = new ArrayList<>();
    private RelativeLayout mRlOtherLike = null;
    private RelativeLayout mRlPersonalLike = null;
    private GlideCircleTransform mGlideCircleTransform = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.melmemex.beautycontest.DetailsActivity");
        super.onCreate(savedInstanceState);
        mBooleanAlwaysLTRLayout = true;
        setContentView(com.melmemex.simple.R.layout.activity_details);
        mPresentImpl = new DetailWksPagePresenterImpl(this);
        initControls();
        if (null != getIntent() && getIntent().hasExtra(KEY_DETAILINFO)) {
            mListDetailWorkInfo = getIntent().getParcelableArrayListExtra(KEY_DETAILINFO);
        }
        // With no works there is nothing to show, so the activity closes and the rest of the setup
        // is skipped.
        if (mListDetailWorkInfo == null || mListDetailWorkInfo.size() <= 0) {
            finish();
        } else {
            // Defaults to the first page; the position must lie inside the list because it is
            // passed to get right after.
            mCurrPos = getIntent().getIntExtra(KEY_POSITION, mCurrPos);
            mType = getIntent().getStringExtra(KEY_TYPE);
            // setAdapter runs first because in owner mode it points mTvLikesCnt at the personal
            // like view, so the count written next lands there. The explicit refresh is needed
            // because the page listener is attached only after the first page is set.
            setAdapter(mCurrPos);
            mDetailWorkInfo = mListDetailWorkInfo.get(mCurrPos);
            onFreshViewByDetailWorkInfo(mCurrPos, mDetailWorkInfo);
        }
    }

    private void initReportDialog() {
        Resources resources = getResources();
        final Dialog dialog = NoticeDialog.showNormalAlterDialog(this, resources.getString(com.melmemex.common.R.string.text_bct_per_work_report_work_tip),
                resources.getString(com.melmemex.common.R.string.text_bct_dlg_sure), resources.getString(com.melmemex.common.R.string.text_bct_dlg_close), null, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(com.ufotosoft.R.id.alter_dialog_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception from dismiss is swallowed so the request below is still sent.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                // Reports the work that is shown when the button is pressed, read from
                // mDetailWorkInfo at that moment.
                mPresentImpl.reportInvalid(1, mDetailWorkInfo.getPid(), "");
            }
        });
        dialog.findViewById(com.ufotosoft.R.id.alter_dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
    }

    private void initDeleteDialog() {
        Resources resources = getResources();
        final Dialog dialog = NoticeDialog.showNormalAlterDialog(this, resources.getString(com.melmemex.common.R.string.text_bct_dlg_delete_msg),
                resources.getString(com.melmemex.common.R.string.text_bct_dlg_sure), resources.getString(com.melmemex.common.R.string.text_bct_dlg_close), null, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(com.ufotosoft.R.id.alter_dialog_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                // mSelfUserInfo is set only in the non-home branch of setAdapter, so nothing is
                // deleted otherwise.
                if (mSelfUserInfo != null) {
                    OnEvent_2_30.onEventWithoutArgs(DetailsActivity.this, "challengeActivity_delete_click");

                    // The size is taken before the removal to tell whether the deleted work is on
                    // the last page.
                    int listSize = mListDetailWorkInfo.size();
                    // The request goes out and the local list changes at once, without waiting for
                    // the presenter's result.
                    mPresentImpl.deleteWork(mDetailWorkInfo.getPid(), mDetailWorkInfo.getAcId(), mSelfUserInfo.uid, mSelfUserInfo.token);
                    if (mCurrPos != listSize - 1) {
                        // 不是最后一个
                        int nextSelectedPos = mCurrPos + 1;
                        // Example: with list [A, B, C] and B shown at index 1, C is fetched from
                        // index 2 before B is removed, the header switches to C, and the list
                        // becomes [A, C].
                        DetailWorkInfo info = mListDetailWorkInfo.get(nextSelectedPos);
                        mDeleteArrayList.add(mDetailWorkInfo);
                        mListDetailWorkInfo.remove(mCurrPos);
                        onFreshViewByDetailWorkInfo(nextSelectedPos, info);
                    } else {
                        // 是最后一个
                        mDeleteArrayList.add(mDetailWorkInfo);
                        mListDetailWorkInfo.remove(mCurrPos);
                    }
                    if (mListDetailWorkInfo.size() > 0) {
                        detailViewPagerAdapter.notifyDataSetChanged();
                        // The pager's current item is read back after the data change, so mCurrPos
                        // and mDetailWorkInfo match the page the pager now shows; in the example
                        // above that is index 1, which now holds C.
                        mCurrPos = mViewPager.getCurrentItem();
                        mDetailWorkInfo = mListDetailWorkInfo.get(mCurrPos);
                    } else {
                        // Deleting the last remaining work sets the result and closes the screen.
                        sendDeleteIntent();
                        finish();
                    }
                }
            }
        });
        dialog.findViewById(com.ufotosoft.R.id.alter_dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onTokenInvalid() {
        // Shows a toast, opens the login route for a result and logs that login was started from
        // this page.
        ToastUtil.showShortToast(this, com.melmemex.common.R.string.str_login_tokeninvalid);
        Router.getInstance().build("login").putExtra("config", "login/a").exec(this, 16);
        OnEvent_2_61.onEventWithArgs(getApplicationContext(), "loginpage_from", "from", "challengepage");
    }

    @Override
    public void reportInvalid(boolean success) {
        // Only a successful report shows a toast; a failure shows nothing.
        if (success) {
            ToastUtil.showShortToast(this, com.melmemex.common.R.string.report_invalid);
        }
    }

    private void initControls() {
        // Built once and reused for every avatar load, from the head-circle colour and 1 dp
        // converted to pixels.
        mGlideCircleTransform = new GlideCircleTransform(getApplicationContext(), getResources().getColor(com.melmemex.simple.R.color.home_pager_head_circle), UIUtils.dp2px(this, 1.0f));
        // The top_line view is made visible only on versions before Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(com.melmemex.common.R.id.top_line).setVisibility(View.VISIBLE);
        }
        mRlPersonalInfo = (RelativeLayout) findViewById(com.melmemex.simple.R.id.personal_info_rl);
        mIvHeadIcon = (ImageView) findViewById(com.melmemex.simple.R.id.head_image);
        mIvHeadIcon.setOnClickListener(this);
        mIvGender = (ImageView) findViewById(com.melmemex.simple.R.id.head_gender_image);
        mTvName = (TextView) findViewById(com.melmemex.simple.R.id.tv_head_name);
        mViewPager = (ViewPager) findViewById(com.melmemex.simple.R.id.viewpager_content);
        TextView tvTitleCenter = (TextView) findViewById(com.melmemex.common.R.id.tv_title_center);
        tvTitleCenter.setText(com.melmemex.common.R.string.text_bct_detail_title);
        findViewById(com.melmemex.common.R.id.iv_back).setOnClickListener(this);
        // Starts in report mode; setAdapter may switch to delete mode and point mTvLikesCnt at
        // another view.
        mIsDelete = false;
        mIvOperateBtn = (ImageView) findViewById(com.melmemex.simple.R.id.iv_title_btn);
        mIvOperateBtn.setImageResource(com.melmemex.simple.R.drawable.home_pager_report_selector);
        mIvOperateBtn.setOnClickListener(this);

        mRlOtherLike = (RelativeLayout) findViewById(com.melmemex.simple.R.id.tv_likes_rl);
        mTvLikesCnt = (TextView) findViewById(com.melmemex.simple.R.id.tv_likes);
    }

    private void setAdapter(int position) {
        if (null != mListDetailWorkInfo && mListDetailWorkInfo.size() > 0) {
            // The home-pager mode always reports. In the other mode, ownership is decided from the
            // first work's uid alone and applies to every page. With no logged-in user or an empty
            // uid, the report setup from initControls stays.
            if (mType.equals(VALUE_TYPE_HOME_PAGER)) {
                mRlPersonalInfo.setVisibility(View.VISIBLE);
                mRlOtherLike.setVisibility(View.VISIBLE);
                mIvOperateBtn.setImageResource(com.melmemex.simple.R.drawable.home_pager_report_selector);
                mIsDelete = false;
            } else {
                mSelfUserInfo = LoginManager.getInstance().getUserInfo(this);
                if (null != mSelfUserInfo && !TextUtils.isEmpty(mSelfUserInfo.uid)) {
                    if (mSelfUserInfo.uid.equals(mListDetailWorkInfo.get(0).getUid())) {
                        mRlPersonalLike = (RelativeLayout) findViewById(com.melmemex.simple.R.id.personal_tv_likes_rl);
                        mRlPersonalLike.setVisibility(View.VISIBLE);
                        mTvLikesCnt = (TextView) findViewById(com.melmemex.simple.R.id.personal_tv_likes);
                        mIvOperateBtn.setImageResource(com.melmemex.simple.R.drawable.home_pager_delete_selector);
                        mIsDelete = true;
                        mRlPersonalInfo.setVisibility(View.GONE);
                    } else {
                        mIvOperateBtn.setImageResource(com.melmemex.simple.R.drawable.home_pager_report_selector);
                        mIsDelete = false;
                        mRlPersonalInfo.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The adapter receives the activity's own list, not a copy.
            detailViewPagerAdapter = new DetailViewPagerAdapter(this, mListDetailWorkInfo);
            mViewPager.setAdapter(detailViewPagerAdapter);
            // Jumps without animation, and before the listener is attached, so no onPageSelected
            // fires for the starting page.
            mViewPager.setCurrentItem(position, false);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the header and mCurrPos in step with each newly selected page.
                    onFreshViewByDetailWorkInfo(position, mListDetailWorkInfo.get(position));
                }

                @Override
                public void onPageScrollStateChanged(int status) {

                }
            });
        }
    }

    private void onFreshViewByDetailWorkInfo(int pos, DetailWorkInfo info) {
        // A null work leaves the current state untouched.
        if (null != info) {
            mCurrPos = pos;
            mDetailWorkInfo = info;
            setLikeAndDefeatText();
        }

    }

    /**
     * Fills the header from mDetailWorkInfo, which must already be set.
     */
    public void setLikeAndDefeatText() {
        if (!TextUtils.isEmpty(mDetailWorkInfo.getHeadImg())) {
            // Loads the resized avatar through the shared circle transform with the default head
            // icon as placeholder; without a URL, that icon is set directly.
            String headUrl = BitmapServerUtil.getResizeBitmapUri(mDetailWorkInfo.getHeadImg(), this);
            Glide.with(this).load(headUrl).apply(new RequestOptions().placeholder(com.melmemex.simple.R.drawable.home_pager_logic_head_icon).transform(mGlideCircleTransform)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()).into(mIvHeadIcon);
        } else {
            mIvHeadIcon.setImageResource(com.melmemex.simple.R.drawable.home_pager_logic_head_icon);
        }
        if (!TextUtils.isEmpty(mDetailWorkInfo.getUserName())) {
            mTvName.setText(mDetailWorkInfo.getUserName());
        } else {
            mTvName.setText("");
        }
        setLikeAndDefeatText(mDetailWorkInfo.getLikesCount());
        // Only the two known gender values show an icon; any other value hides it.
        if (mDetailWorkInfo.getGender() == ApiManagerV2.TYPE.GENDERMAN.getValue()) {
            mIvGender.setVisibility(View.VISIBLE);
            mIvGender.setImageResource(com.melmemex.simple.R.drawable.home_pager_icon_male);
        } else if (mDetailWorkInfo.getGender() == ApiManagerV2.TYPE.GENDERFEMAL.getValue()) {
            mIvGender.setVisibility(View.VISIBLE);
            mIvGender.setImageResource(com.melmemex.simple.R.drawable.home_pager_icon_female);
        } else {
            mIvGender.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to the plain formatted label if building the styled text throws; for example, a
     * count of 12 goes into the label's format as the string "12".
     */
    public void setLikeAndDefeatText(int likeCount) {
        String likeLabel = getResources().getString(com.melmemex.common.R.string.text_bct_likes_count);
        try {
            String likeValue = Util.transformString(likeCount);
            SpannableStringBuilder ssb = new SpannableStringBuilder(likeValue);

            android.text.style.TextAppearanceSpan stringTas = new android.text.style.TextAppearanceSpan(this, com.melmemex.simple.R.style.style_bct_detail_small_text);
            android.text.style.TextAppearanceSpan numberTas = new android.text.style.TextAppearanceSpan(this, com.melmemex.simple.R.style.style_bct_detail_large_text);
            // The small-text span has no length, so it is dropped, and the large-text span covers
            // the whole value.
            ssb.setSpan(stringTas, 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(numberTas, 0, likeValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvLikesCnt.setText(ssb, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            mTvLikesCnt.setText(String.format(likeLabel, String.valueOf(likeCount)));
        }
    }

    @Override
    public void onClick(View view) {
        // Back sets the result only in personal-work mode. Tapping the head image closes the
        // screen, then either opens the author's page in home-pager mode or sets the result in
        // owner mode.
        switch (view.getId()) {
            case com.melmemex.common.R.id.iv_back:
                if (mType.equals(DetailsActivity.VALUE_TYPE_PERSONAL_WORK)) {
                    sendDeleteIntent();
                }
                finish();
                break;
            case com.melmemex.simple.R.id.iv_title_btn:
                if (mIsDelete) {
                    initDeleteDialog();
                } else {
                    initReportDialog();
                }
                break;
            case com.melmemex.simple.R.id.head_image:
                finish();
                if (mType.equals(VALUE_TYPE_HOME_PAGER)) {
                    openUserPage(mDetailWorkInfo.getUserName(), mDetailWorkInfo.getGender(), mDetailWorkInfo.getHeadImg(), mDetailWorkInfo.getUid(), null);
                } else {
                    if (this.mIsDelete) {
                        sendDeleteIntent();
                    }
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default handling finishes the activity, so the deletions
        // reach the caller.
        sendDeleteIntent();
        super.onBackPressed();
    }

    /**
     * Always reports RESULT_OK, with an empty list when nothing was deleted.
     */
    private void sendDeleteIntent() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(DELETE_LIST, mDeleteArrayList);
        setResult(RESULT_OK, intent);
    }

    /**
     * Builds one image page per work from the list it shares with the activity.
     */
    public static class DetailViewPagerAdapter extends PagerAdapter {
        private Context mContext = null;
        private ArrayList<DetailWorkInfo> mList = null;

        public DetailViewPagerAdapter(Context c, ArrayList<DetailWorkInfo> list) {
            this.mContext = c;
            this.mList = list;
        }

        @Override
        public int getCount() {
            return null == mList ? 0 : mList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added to the container here; the returned view
            // itself is the page key that isViewFromObject compares.
            View viewItem = LayoutInflater.from(mContext).inflate(com.melmemex.simple.R.layout.activity_detail_item_view, null);
            CustomSizeImageView imageDetail = (CustomSizeImageView) viewItem.findViewById(com.melmemex.simple.R.id.detail_item_iv);
            imageDetail.setAdjustViewBounds(true);
            imageDetail.enable();
            container.addView(viewItem);
            DetailWorkInfo info = mList.get(position);
            if (null != info) {
                String imageUrl = info.getImgUrl();
                // A work with no image URL gets no load; otherwise the bitmap loads with a
                // placeholder and full disk caching.
                if (!TextUtils.isEmpty(imageUrl)) {
                    Glide.with(mContext).asBitmap().load(imageUrl)
                            .apply(new RequestOptions().placeholder(com.melmemex.common.R.drawable.browse_defualt).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate())
                            .into(imageDetail);
                }
            }
            return viewItem;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Glide.with(mContext).clear((View) object);
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed on notifyDataSetChanged, so after a deletion all pages
            // are rebuilt from the current list and none keep a stale view.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    protected void onResume() {
        // The detail-time event begins on each resume and ends in onPause, so each visible stretch
        // is timed as one pair.
        AppStartTrace.setLauncherActivityOnResumeTime("com.melmemex.beautycontest.DetailsActivity");
        super.onResume();
        // 开始统计详情页停留时长
        OnEvent_2_30.onEventBegin("challengeActivity_detail_time");
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnEvent_2_30.onEventEnd(getApplicationContext(), "challengeActivity_detail_time");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventBusLoginAttached(UserInfo userInfo) {
        super.onEventBusLoginAttached(userInfo);
        // handleLoginInfo runs only for a non-null user.
        if (userInfo != null) {
            handleLoginInfo(userInfo);
        }
    }

    @Override
    protected void onStart() {
        // The start time is recorded before super.onStart, as in onCreate and onResume.
        AppStartTrace.setLauncherActivityOnStartTime("com.melmemex.beautycontest.DetailsActivity");
        super.onStart();
    }
}
