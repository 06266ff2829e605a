/*
 * Shows the preview of one shop resource package and reports the user's choice to use it. The
 * package comes from the intent, else from a SharedPreferences cache keyed by category and id,
 * else from an asynchronous detail request. Whichever source succeeds, the package is stamped with
 * the intent's category and written to the cache. initControl picks a preview view model by
 * category and installs its root view, and onResume and onDestroy forward to it. When the package
 * is used, the result returns either as plain flags or, from a push, as an intent built by
 * jumpToUseResource.
 */
package com.melmemex.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.melmemex.base.OnBoolResultListener;
import com.melmemex.filter.Filter;
import com.melmemex.filter.FilterCategory;
import com.melmemex.filter.FilterFactory;
import com.melmemex.onevent.OnEvent_2_61;
import com.melmemex.simple.BaseActivity;
import com.melmemex.simple.GalleryCollageActivity;
import com.melmemex.simple.camera.CameraActivity;
import com.melmemex.simple.camera.CameraConfig;
import com.melmemex.simple.route.Router;
import com.melmemex.simple.simple.MKCameraActivity;
import com.melmemex.update.UpdateUtil;
import com.melmemex.util.LocalizedString;
import com.melmemex.util.SharedPreferencesUtil;
import com.ufotosoft.assets.TemplateCollageCategory;
import com.ufotosoft.shop.extension.model.ApiManager;
import com.ufotosoft.shop.extension.model.info.ShopResourcePackageV2;
import com.ufotosoft.shop.extension.model.resp.ShopDetailResourceResponse;
import com.ufotosoft.shop.model.ShopResourceJumpListener;
import com.ufotosoft.shop.ui.viewmode.PreviewBaseViewMode;
import com.ufotosoft.shop.ui.viewmode.PreviewCollageExViewMode;
import com.ufotosoft.shop.ui.viewmode.PreviewFilterViewMode;
import com.ufotosoft.shop.ui.viewmode.PreviewMakeupViewMode;
import com.ufotosoft.shop.ui.viewmode.PreviewStickerViewMode;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreviewActivity extends BaseActivity implements ShopResourceJumpListener {

    private static final String TAG = "PreviewActivity";

    /**
     * Set from the intent; decides in onUseResource whether the result carries a destination
     * intent or just the package.
     */
    private boolean mIsFromPush = false;

    /**
     * -1 means the extra was absent; a missing category makes onCreate finish at once, and an mId
     * of -1 skips both the cache and the network lookup.
     */
    private int mCategory = -1;
    private int mId = -1;
    private ShopResourcePackageV2 mShopResourcePackageV2 = null;

    private PreviewBaseViewMode mViewMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.melmemex.shop.PreviewActivity");
        super.onCreate(savedInstanceState);
        initFromIntent();
        // With no category there is nothing to preview. When the package is still null here,
        // either a network request is pending and its callback calls initControl, or the id was
        // absent and nothing further is loaded.
        if (mCategory == -1) {
            Log.e(TAG, "Get resource package failed.");
            finish();
        } else if (mShopResourcePackageV2 != null) {
            initControl();
        }
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        mCategory = intent.getIntExtra("packageCategoryId", -1);
        mId = intent.getIntExtra("packageId", -1);
        mIsFromPush = intent.getBooleanExtra("extra_key_shop_from_push", false);
        mShopResourcePackageV2 = (ShopResourcePackageV2) intent.getSerializableExtra("mShopResourcePackageV2");
        if (mShopResourcePackageV2 == null) {
            // Both ids are needed to form the cache key and the request; the cache is tried first
            // and the network only on a miss.
            if (mId != -1 && mCategory != -1) {
                mShopResourcePackageV2 = getFromCacheShopResourcePackageV2(mCategory, mId);
                if (mShopResourcePackageV2 == null) {
                    ApiManager.getInstance().getShopDetailReource(mId, new Callback<ShopDetailResourceResponse>() {
                        @Override
                        public void onResponse(Call<ShopDetailResourceResponse> call,
                                Response<ShopDetailResourceResponse> response) {
                            // A null response or body, or a body whose isConnectSuccessful is
                            // false, ends the screen, as do empty data and any transport failure
                            // below.
                            if (response == null || response.body() == null || !response.body().isConnectSuccessful()) {
                                finish();
                                return;
                            }
                            mShopResourcePackageV2 = response.body().getData();
                            if (mShopResourcePackageV2 != null) {
                                // The fetched package is stamped with the intent's category before
                                // caching, as the synchronous path does below, since onResume and
                                // onUseResource read getCategory.
                                mShopResourcePackageV2.setCategory(mCategory);
                                putToCacheShopResourcePackageV2(mCategory, mId, mShopResourcePackageV2);
                                // initControl sets the content view, so it is posted to the UI
                                // thread rather than run directly from the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initControl();
                                    }
                                });
                            } else {
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<ShopDetailResourceResponse> call, Throwable t) {
                            finish();
                        }
                    });
                }
            }
        }
        // Covers packages from the intent or the cache; in the network case the field is still
        // null here and the callback caches instead. Rewriting the cache also stores the intent's
        // category on the object.
        if (mShopResourcePackageV2 != null) {
            mShopResourcePackageV2.setCategory(mCategory);
            putToCacheShopResourcePackageV2(mCategory, mId, mShopResourcePackageV2);
        }
    }

    private ShopResourcePackageV2 getFromCacheShopResourcePackageV2(int category, int id) {
        String spKey = getSpKeyByIds(category, id);
        return SharedPreferencesUtil
                .getObject(getApplicationContext(), spKey, ShopResourcePackageV2.class);
    }

    private void putToCacheShopResourcePackageV2(int category, int id,
            ShopResourcePackageV2 packageV2) {
        String spKey = getSpKeyByIds(category, id);
        SharedPreferencesUtil.putObject(getApplicationContext(), spKey, packageV2);
    }

    /**
     * One key per category and id; for example category 4 and id 12 give "sp_key_4_12".
     */
    private String getSpKeyByIds(int category, int id) {
        return String.format("sp_key_%d_%d", category, id);
    }

    private void initControl() {
        // Each supported category gets its own preview view model; any other value finishes before
        // a content view is set, and mViewMode stays null so onResume and onDestroy skip it.
        switch (mCategory) {
            case 4:
                // A category 4 package needs an event name, since jumpToUseResource builds the
                // filter folder path from it.
                if (TextUtils.isEmpty(mShopResourcePackageV2.getEventname())) {
                    finish();
                    return;
                }
                mViewMode = new PreviewFilterViewMode(this, mShopResourcePackageV2);
                break;
            case 7:
                mViewMode = new PreviewStickerViewMode(this, mShopResourcePackageV2);
                break;
            case 16:
                mViewMode = new PreviewMakeupViewMode(this, mShopResourcePackageV2);
                break;
            case 9:
                mViewMode = new PreviewCollageExViewMode(this, mShopResourcePackageV2);
                break;
            default:
                Log.e(TAG, "Resource package class not fit.");
                finish();
                return;
        }
        View rootView = mViewMode.getRootView();
        setContentView(rootView);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.melmemex.shop.PreviewActivity");
        super.onResume();
        // The analytics event needs the package, so it is skipped while a network fetch is still
        // pending.
        if (mShopResourcePackageV2 != null) {
            Map<String, String> map = new HashMap<>();
            String fromPage = getIntent().getStringExtra("frompage");
            String toCategory = OnEvent_2_61.getCategoryStringById(mShopResourcePackageV2.getCategory());
            map.put("category", toCategory);
            // The per-category key comes from OnEvent_2_61; category 9 reports the package title,
            // all others the event name, and "from" falls back to "shopnormal" when frompage is
            // missing or empty.
            map.put(toCategory, mShopResourcePackageV2.getCategory() == 9 ? mShopResourcePackageV2.getTitle() : mShopResourcePackageV2.getEventname());
            map.put("from", TextUtils.isEmpty(fromPage) ? "shopnormal" : fromPage);
            OnEvent_2_61.onEventWithArgs(getApplicationContext(), "shop_detail_onresume", map);
        }
        if (mViewMode != null) {
            mViewMode.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mViewMode != null) {
            mViewMode.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUseResource(ShopResourcePackageV2 packageV2) {
        // From a push, the result carries a destination intent built by jumpToUseResource;
        // otherwise the caller gets a use flag, the package itself and its category, and the
        // screen closes.
        if (mIsFromPush) {
            jumpToUseResource(this, packageV2);
        } else {

            Intent intent = new Intent();

            intent.putExtra("key_use_shop_resource_ornot", true);
            intent.putExtra("key_use_shop_resource_package", packageV2);
            intent.putExtra("packageCategoryId", packageV2.getCategory());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean isResourceLocked(ShopResourcePackageV2 packageV2) {
        return false;
    }

    @Override
    public void unLockResource(ShopResourcePackageV2 packageV2, OnBoolResultListener listener) {
    }

    public void jumpToUseResource(Activity activity, ShopResourcePackageV2 packageV2) {
        Intent intent = new Intent();
        intent.putExtra("packageCategoryId", packageV2.getCategory());
        // The intent always carries packageCategoryId; each case adds the target and extras for
        // its kind, and an unknown category leaves just that id with no target.
        switch (packageV2.getCategory()) {
            case 4://I am Filter
                // For example, event name "x" gives the folder "filters/x"; its first filter, when
                // the list exists, is stored as the camera config's last filter index.
                String filterPath = "filters/" + packageV2.getEventname();
                FilterCategory category = new FilterCategory(activity.getApplicationContext(), filterPath);
                Filter filter = category.getFilters() != null ? category.getFilters().get(0) : null;
                CameraConfig config = CameraConfig.getInstance(activity.getApplicationContext());
                if (filter != null) {
                    config.setLastFilterIndex(FilterFactory.getFilterIndex(filter));
                    UpdateUtil.isFirstUpdate(activity.getApplicationContext(), UpdateUtil.FILTERLIST);
                }
                intent.setClass(activity, CameraActivity.class);
                intent.putExtra("shopNewFilterEn", true);
                break;
            case 7://I am Sticker
                intent.putExtra("go_to_sticker", true);
                intent.putExtra("sticker_type", packageV2.getEventname());
                // The extras set so far are passed to the router's "gallery" route, and the intent
                // it returns replaces the local one.
                intent = Router.getInstance()
                        .build("gallery")
                        .putExtras(intent)
                        .getIntent(activity);
                break;
            case 16://I am Makeup
                intent.setClass(activity, MKCameraActivity.class);
                intent.putExtra("simple_resfolder_name", packageV2.getEventname());
                break;
            case 9://I am Collage
                intent.setClass(activity, GalleryCollageActivity.class);
                // The localized description is passed on as text and also parsed by
                // getCellCountFromTitle into the collage cell limit.
                String limitDesc = new LocalizedString(packageV2.getDescription()).getString();
                intent.putExtra("the_number_of_collage_limit_desc", limitDesc);
                int number = TemplateCollageCategory.getCellCountFromTitle(limitDesc);
                intent.putExtra("the_number_of_collage_limit", number);
                break;
            default:
                break;
        }
        // The built intent becomes the result of the given activity, which then finishes.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }


	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.melmemex.shop.PreviewActivity");
		super.onStart();
	}
}
