// Stand-in for the shop library's recommendations: the backend's packages of a category.
package com.ufotosoft.shop.extension.presenter;

import android.app.Activity;

import com.ufotosoft.shop.extension.model.ApiManager;
import com.ufotosoft.shop.extension.model.resp.ShopResourceListResponse;
import com.ufotosoft.shop.extension.view.IShopViews;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopResourceRecommendPresenter {
    private IShopViews.IShopResourceRecommendView mView;

    public ShopResourceRecommendPresenter(Activity activity) {
    }

    public void registeListener(IShopViews.IShopResourceRecommendView view) {
        mView = view;
    }

    public void requestReourcesAsync(final int category) {
        ApiManager.getInstance().getShopResources(category, new Callback<ShopResourceListResponse>() {
            @Override
            public void onResponse(Call<ShopResourceListResponse> call, Response<ShopResourceListResponse> response) {
                if (mView != null && response.body() != null && response.body().isConnectSuccessful()) {
                    mView.onShopResourceInfoAttached(response.body().getData(), category);
                }
            }

            @Override
            public void onFailure(Call<ShopResourceListResponse> call, Throwable t) {
            }
        });
    }
}
