// Stand-in for the shop library's resource helpers.
package com.ufotosoft.shop.extension.model;

import android.content.Context;

import com.melmemex.base.ResourceInfo;
import com.ufotosoft.shop.extension.model.info.ShopResourcePackageV2;

import java.io.IOException;

public class ResourceUtil {
    /** 2 when the package's filters are on the device, else 0. */
    public static int isResourceDownloaded(Context context, ShopResourcePackageV2 packageV2) {
        try {
            String[] files = context.getAssets().list("filters/" + packageV2.getResourceInfo().name);
            return files != null && files.length > 0 ? 2 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    public static ShopResourcePackageV2 translationTo(ResourceInfo resourceInfo) {
        return new ShopResourcePackageV2(resourceInfo.category, resourceInfo.name);
    }
}
