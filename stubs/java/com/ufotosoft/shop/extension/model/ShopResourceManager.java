// Stand-in for the shop library's package downloads; it has no shop to download from yet, so a download fails.
package com.ufotosoft.shop.extension.model;

import android.content.Context;

import com.melmemex.base.ResourceDownloadListener;
import com.ufotosoft.shop.extension.model.info.ShopResourcePackageV2;

public class ShopResourceManager {
    public ShopResourceManager(Context context) {
    }

    public void downloadResourcePackage(ShopResourcePackageV2 packageV2, boolean silent, ResourceDownloadListener listener) {
        listener.onDownloadFinished(false);
    }
}
