// Stand-in for the shop library's package model: a shop package as the backend describes it.
package com.ufotosoft.shop.extension.model.info;

import com.melmemex.base.ResourceInfo;

import java.io.Serializable;

public class ShopResourcePackageV2 implements Serializable {
    private int id;
    private int category;
    private String eventname;
    private String title;
    private String description;
    private String thumb;
    private boolean paid;

    public ShopResourcePackageV2(int category, String eventname) {
        this.category = category;
        this.eventname = eventname;
    }

    public int getId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getEventname() {
        return eventname;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The thumbnail's address on the backend. */
    public String getThumb() {
        return thumb;
    }

    public ResourceInfo getResourceInfo() {
        return new ResourceInfo(category, eventname);
    }

    /** Where the package's files go, e.g. "filters/shop_pastel", in the app's files. */
    public String getFolder() {
        String kind = category == 4 ? "filters" : category == 7 ? "stickers" : category == 16 ? "makeup" : "collage";
        return kind + "/" + eventname;
    }
}
