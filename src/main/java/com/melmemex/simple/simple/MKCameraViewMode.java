/*
 * Camera control panel for MKCameraActivity. It keeps the base panel but disables filters and
 * restoring the last collage, hides the menus at index 0, and hides the new-filter badge. The
 * "Origin" progress label is also hidden. Gallery launches are tagged as coming from this camera
 * and carry the activity's template name. The collage list is rebuilt here to select the
 * activity's current collage or the first one, and it reverses the scroll direction for
 * right-to-left languages.
 */
package com.melmemex.simple.simple;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.melmemex.collage.Collage;
import com.melmemex.collage.CollageFactory;
import com.melmemex.collage.CollageListItemView;
import com.melmemex.filter.FilterView;
import com.melmemex.onevent.OnEvent_2_40;
import com.melmemex.simple.R;
import com.melmemex.simple.camera.CameraActivity;
import com.melmemex.simple.camera.CameraViewNewMode;
import com.melmemex.simple.route.Router;
import com.melmemex.simple.viewmode.CollageRecyclerAdapter;
import com.melmemex.stat.StatApi;
import com.melmemex.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class MKCameraViewMode extends CameraViewNewMode {
	public MKCameraViewMode(CameraActivity activity, FilterView filterView) {
		super(activity, filterView);
	}

	@Override
    public void resume() {
        super.resume();
		// This runs after super.resume, so the badge stays hidden even if the base resume shows
		// it.
		rootView.findViewById(R.id.tag_new_btn_filter).setVisibility(View.GONE);
    }

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	public void hideAllMenusExceptShuffle() {
		hideAboveBottomViews();
	}

	@Override
	public void showAboveBottomView(int index) {
		// Index 0 closes the panels above the bottom bar instead of opening one; other indexes use
		// the base behaviour.
		if (0 == index) {
			hideAboveBottomViews();
		} else {
			super.showAboveBottomView(index);
		}
	}

	@Override
	public void gotoGallery() {
		OnEvent_2_40.onEventWithoutArgs(FacebookSdk.getApplicationContext(),
				"beautyCamera_gallery_click");
        // The request code makes the gallery's result arrive in MKCameraActivity.onActivityResult,
        // where a "toback" extra is handled.
        Router.Builder builder = Router.getInstance().build("gallery").putExtra("fromMKCamera", true);
        if (!TextUtils.isEmpty(((MKCameraActivity) mActivity).mMakeupTemplateName)) {
            builder.putExtra("simple_resfolder_name", ((MKCameraActivity) mActivity).mMakeupTemplateName);
        }
		builder.exec(mActivity, MKCameraActivity.MKCAMERA_TO_GALLERY_REQ_CODE);
	}

	@Override
	public void initCameraViewModeControl() {
		super.initCameraViewModeControl();
        // This calls the overridden setFilter below, which does nothing, so no filter is applied
        // on start-up.
        setFilter(0, 1);
	}

	@Override
	public int setFilter(int index, int mode) {
		return 0;
	}

	@Override
	public void destroy() {
		// nothing
	}

	@Override
	public void showProgressText(String text, int tipDelay) {
        // The original-filter label, in either of its two language forms, is never shown; any
        // other text goes to the base class. A null text throws here.
        if (!text.equals("原画") && !text.equals("Origin"))
        {
            super.showProgressText(text, tipDelay);
        }
	}

	@Override
	protected void initCollageList() {
		// The collage index is reset to 0 on every list rebuild and on each collage tap, which
		// also sets the private capture file name in MKCameraActivity.
		mActivity.mClgIndex = 0;
        mCollageRecyclerView = (RecyclerView) rootView.findViewById(R.id.collage_recyclerView_view);
		collageIndicator = (ImageView) rootView.findViewById(R.id.camera_collage_indicator);
        List<Collage> collages = CollageFactory.getInstance(cameraConfig.appContext).getCollages();
        // With no collages, the method returns before the adapter and layout manager are set, and
        // mActivity.mCollage is left unchanged.
        if (collages.size() == 0) { return; }
        int collageIndex = 0;
        // The current collage is matched by path, and the first collage is the fallback. For
        // example, with paths [a, b, c] and a current path of b, the index is 1, mCollage becomes
        // collages[1], and the list scrolls to position 1.
        if (mActivity.mCollage != null) {
            for (int i = 0; i < collages.size(); i++) {
                if (collages.get(i).getPath().equals(mActivity.mCollage.getPath())) {
                    collageIndex = i;
                    break;
                }
            }
        }
        mActivity.mCollage = collages.get(collageIndex);
        int finalCollageIndex = collageIndex;
        collageAdapter = new CollageRecyclerAdapter(mActivity, collages, finalCollageIndex, new CollageListItemView.OnCollageClickListener() {
            @Override
            public void onNormalClick(Collage collage) {
                mActivity.mClgIndex = 0;
                mActivity.mClgReplace = false;
                selectCollage(collage, true);
            }

            @Override
            public void onLockClick(Collage collage) {
                lockedCollage = collage;
                // Only lock type 1 opens the share-to-unlock dialog and logs the event; any other
                // lock type only records lockedCollage. The dialog gets the index chosen when the
                // list was built, not the position of the tapped collage.
                switch (collage.getLockType()) {
                    case 1: {
                        showUnlockDialog(mActivity,
                                R.string.share_to_unlock_collage_hint, finalCollageIndex);
                        HashMap<String, String> args = new HashMap<String, String>();
                        args.put("event_name", "click locked collage");
                        StatApi.onEvent(cameraConfig.appContext, "share_to_unlock_collage", args);
                        break;
                    }
                }
            }

        });
        LinearLayoutManager layout = new LinearLayoutManager(mActivity);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        // For right-to-left languages the horizontal list is laid out in reverse, so the first
        // collage sits at the right.
        layout.setReverseLayout(CommonUtil.isRtlLanguage());
        mCollageRecyclerView.setLayoutManager(layout);
        mCollageRecyclerView.setAdapter(collageAdapter);
        mCollageRecyclerView.scrollToPosition(collageIndex);
	}

    @Override
    protected void restoreLastCollage() {
        return;
    }


    @Override
    public void lowDpiUi(boolean lowDpi) {
        super.lowDpiUi(lowDpi);
        // On low-DPI screens the face-hint view's top margin is set to 0, and this happens only
        // when the view and its layout params are present.
        if (lowDpi) {
            View flFacehint = mActivity.findViewById(R.id.rl_root_facehint);
            if (flFacehint != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flFacehint.getLayoutParams();
                if (params != null) {
                    params.topMargin = 0;
                    flFacehint.setLayoutParams(params);
                }
            }
        }
    }
}
