// Stand-in for the shop library's answer for one package.
package com.ufotosoft.shop.extension.model.resp;

import com.ufotosoft.shop.extension.model.info.ShopResourcePackageV2;

public class ShopDetailResourceResponse {
    private int code;
    private ShopResourcePackageV2 data;

    public boolean isConnectSuccessful() {
        return code == 200;
    }

    public ShopResourcePackageV2 getData() {
        return data;
    }
}
