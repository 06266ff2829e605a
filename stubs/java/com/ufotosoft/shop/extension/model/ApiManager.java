// Stand-in for the shop library's client of the shop server: Retrofit requests to the app's backend.
package com.ufotosoft.shop.extension.model;

import com.melmemex.simple.AppConfig;
import com.ufotosoft.shop.extension.model.resp.ShopDetailResourceResponse;
import com.ufotosoft.shop.extension.model.resp.ShopResourceListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ApiManager {
    private static final ApiManager sInstance = new ApiManager();

    interface ShopService {
        @GET("shop/package")
        Call<ShopDetailResourceResponse> getPackage(@Query("id") int id);

        @GET("shop/packages")
        Call<ShopResourceListResponse> getPackages(@Query("category") int category);
    }

    public static ApiManager getInstance() {
        return sInstance;
    }

    public void getShopDetailReource(int packageId, Callback<ShopDetailResourceResponse> callback) {
        AppConfig.getInstance().createServerService(ShopService.class).getPackage(packageId).enqueue(callback);
    }

    public void getShopResources(int category, Callback<ShopResourceListResponse> callback) {
        AppConfig.getInstance().createServerService(ShopService.class).getPackages(category).enqueue(callback);
    }
}
