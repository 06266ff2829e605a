// Stand-in for the shop library's resource helpers.
package com.ufotosoft.shop.extension.model;

import android.content.Context;

import com.melmemex.base.ResourceInfo;
import com.ufotosoft.shop.extension.model.info.ShopResourcePackageV2;

import java.io.File;

public class ResourceUtil {
    /** 2 when the package's files are in the app's files, else 0. */
    public static int isResourceDownloaded(Context context, ShopResourcePackageV2 packageV2) {
        return new File(context.getFilesDir(), packageV2.getFolder()).isDirectory() ? 2 : 0;
    }

    public static ShopResourcePackageV2 translationTo(ResourceInfo resourceInfo) {
        return new ShopResourcePackageV2(resourceInfo.category, resourceInfo.name);
    }
}
