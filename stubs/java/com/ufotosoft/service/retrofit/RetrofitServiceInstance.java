// Stand-in for the service library's client: the feedback upload, a Retrofit request to the app's backend.
package com.ufotosoft.service.retrofit;

import com.melmemex.simple.AppConfig;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class RetrofitServiceInstance {
    private static final RetrofitServiceInstance sInstance = new RetrofitServiceInstance();

    interface FeedbackService {
        @Multipart
        @POST("feedback")
        Call<ResultBean> feedback(@Part List<MultipartBody.Part> parts);
    }

    public static RetrofitServiceInstance getInstance() {
        return sInstance;
    }

    public Call<ResultBean> feedback(List<MultipartBody.Part> parts) {
        return AppConfig.getInstance().createServerService(FeedbackService.class).feedback(parts);
    }
}
