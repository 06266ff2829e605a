// Stand-in for the shop library's answer for the packages of a category.
package com.ufotosoft.shop.extension.model.resp;

import com.ufotosoft.shop.extension.model.info.ShopResourcePackageV2;

import java.util.List;

public class ShopResourceListResponse {
    private int code;
    private List<ShopResourcePackageV2> data;

    public boolean isConnectSuccessful() {
        return code == 200;
    }

    public List<ShopResourcePackageV2> getData() {
        return data;
    }
}
