// Stand-in for the shop library's home screen (route "shop"): the backend's packages of the category in
// "packageCategoryId", each opening PreviewActivity; a filter package used from there comes back to the
// camera, which shows its first filter.
package com.ufotosoft.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmemex.filter.Filter;
import com.melmemex.filter.FilterCategory;
import com.melmemex.filter.FilterFactory;
import com.melmemex.shop.ManagerActivity;
import com.melmemex.shop.PreviewActivity;
import com.melmemex.simple.BaseActivity;
import com.melmemex.simple.camera.CameraConfig;
import com.melmemex.simple.route.Activity;
import com.ufotosoft.R;
import com.ufotosoft.shop.extension.model.ApiManager;
import com.ufotosoft.shop.extension.model.info.ShopResourcePackageV2;
import com.ufotosoft.shop.extension.model.resp.ShopResourceListResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Activity(path = "shop")
public class ShopHomeActivity extends BaseActivity {
    private static final int REQUEST_PREVIEW = 1;
    private LinearLayout mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new LinearLayout(this);
        mList.setOrientation(LinearLayout.VERTICAL);
        Button manage = new Button(this);
        manage.setText(R.string.shop_manage);
        manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShopHomeActivity.this, ManagerActivity.class));
            }
        });
        mList.addView(manage);
        setContentView(mList);
        final int category = getIntent().getIntExtra("packageCategoryId", 4);
        ApiManager.getInstance().getShopResources(category, new Callback<ShopResourceListResponse>() {
            @Override
            public void onResponse(Call<ShopResourceListResponse> call, Response<ShopResourceListResponse> response) {
                if (response.body() != null && response.body().isConnectSuccessful()) {
                    show(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ShopResourceListResponse> call, Throwable t) {
            }
        });
    }

    private void show(List<ShopResourcePackageV2> packages) {
        for (final ShopResourcePackageV2 packageV2 : packages) {
            TextView row = new TextView(this);
            row.setText(packageV2.getTitle());
            row.setTextSize(20);
            row.setPadding(16, 16, 16, 16);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent preview = new Intent(ShopHomeActivity.this, PreviewActivity.class);
                    preview.putExtra("mShopResourcePackageV2", packageV2);
                    preview.putExtra("packageCategoryId", packageV2.getCategory());
                    preview.putExtra("packageId", packageV2.getId());
                    preview.putExtra("frompage", "shophome");
                    startActivityForResult(preview, REQUEST_PREVIEW);
                }
            });
            mList.addView(row);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PREVIEW || resultCode != RESULT_OK || data == null) {
            return;
        }
        ShopResourcePackageV2 packageV2 = (ShopResourcePackageV2) data.getSerializableExtra("key_use_shop_resource_package");
        if (packageV2 != null && packageV2.getCategory() == 4) {
            List<Filter> filters = new FilterCategory(this, packageV2.getFolder()).getFilters();
            if (filters != null) {
                CameraConfig.getInstance(this).setLastFilterIndex(FilterFactory.getFilterIndex(filters.get(0)));
                mConfig.setUseFilterResFromShop(true);
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
