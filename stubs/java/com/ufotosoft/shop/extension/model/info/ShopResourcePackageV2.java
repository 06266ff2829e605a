// Stand-in for the shop library's package model: a shop package of a category, named by its event name.
package com.ufotosoft.shop.extension.model.info;

import com.melmemex.base.ResourceInfo;

import java.io.Serializable;

public class ShopResourcePackageV2 implements Serializable {
    private int category;
    private String eventname;

    public ShopResourcePackageV2(int category, String eventname) {
        this.category = category;
        this.eventname = eventname;
    }

    public ResourceInfo getResourceInfo() {
        return new ResourceInfo(category, eventname);
    }
}
