/*
 * Callback through which a host hands recommended shop resources to a list.
 */
package com.melmemex.filter.ui;

import com.melmemex.base.ResourceInfo;

import java.util.List;

/** Takes the shop packages recommended for a list. */
public interface IRecommendResource {
    void onShopResourceInfoAttached(List<ResourceInfo> resources, int type);
}
