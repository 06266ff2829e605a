// Stand-in for the shop library's preview of one kind of package; it shows what the base preview shows.
package com.ufotosoft.shop.ui.viewmode;

import android.app.Activity;

import com.ufotosoft.shop.extension.model.info.ShopResourcePackageV2;

public class PreviewMakeupViewMode extends PreviewBaseViewMode {
    public PreviewMakeupViewMode(Activity activity, ShopResourcePackageV2 packageV2) {
        super(activity, packageV2);
    }
}
