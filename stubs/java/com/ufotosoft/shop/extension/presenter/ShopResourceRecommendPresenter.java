// Stand-in for the shop library's recommendations; it has no shop to ask yet, so it recommends nothing.
package com.ufotosoft.shop.extension.presenter;

import android.app.Activity;

import com.ufotosoft.shop.extension.view.IShopViews;

public class ShopResourceRecommendPresenter {
    private IShopViews.IShopResourceRecommendView mView;

    public ShopResourceRecommendPresenter(Activity activity) {
    }

    public void registeListener(IShopViews.IShopResourceRecommendView view) {
        mView = view;
    }

    public void requestReourcesAsync(int category) {
    }
}
