// Stand-in for the shop library's view callbacks.
package com.ufotosoft.shop.extension.view;

import com.ufotosoft.shop.extension.model.info.ShopResourcePackageV2;

import java.util.List;

public class IShopViews {
    public interface IShopResourceRecommendView {
        void onShopResourceInfoAttached(List<ShopResourcePackageV2> packages, int type);
    }
}
