// Stand-in for the shop library's host callbacks: the preview asks its host to use or unlock a package.
package com.ufotosoft.shop.model;

import com.melmemex.base.OnBoolResultListener;
import com.ufotosoft.shop.extension.model.info.ShopResourcePackageV2;

public interface ShopResourceJumpListener {
    void onUseResource(ShopResourcePackageV2 packageV2);

    boolean isResourceLocked(ShopResourcePackageV2 packageV2);

    void unLockResource(ShopResourcePackageV2 packageV2, OnBoolResultListener listener);
}
