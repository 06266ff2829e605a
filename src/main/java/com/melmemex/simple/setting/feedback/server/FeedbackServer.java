/*
 * Sends a feedback report to the server as a multipart request, without blocking the caller. The
 * images sent are the user's chosen images plus up to two pictures tracked by OnPictureTokenInfo,
 * each added only when its path is non-empty and the file exists. The text fields come from
 * FeedbackInfo. The request is queued through Retrofit, so upload returns before it completes, and
 * both callbacks only log the outcome.
 */
package com.melmemex.simple.setting.feedback.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melmemex.simple.setting.feedback.FeedbackInfo;
import com.melmemex.simple.setting.feedback.OnPictureTokenInfo;
import com.ufotosoft.common.utils.FileUtils;
import com.ufotosoft.service.retrofit.HttpParameterBuilder;
import com.ufotosoft.service.retrofit.ResultBean;
import com.ufotosoft.service.retrofit.RetrofitServiceInstance;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackServer {
    private static final String TAG = "FeedbackServer";

    /**
     * A null image list is treated as no user images. The list is copied so that the extra picture
     * paths below can be appended without changing the FeedbackInfo.
     */
    public static void upload(Context context, FeedbackInfo info) {
        List<String> list = new ArrayList<>();
        if (info.getImagePathList() != null) {
            list.addAll(info.getImagePathList());
        }

        // A missing file is only logged and skipped, so a stale path never fails the upload.
        String path = OnPictureTokenInfo.getInstance(context).getPicturePath();
        if (!TextUtils.isEmpty(path)) {
            Log.v(TAG, "path:" + path);
            if (FileUtils.isFileExist(path)) {
                list.add(path);
            } else {
                Log.v(TAG, "isFileExist false");
            }
        }

        String pathOriginal = OnPictureTokenInfo.getInstance(context).getSourcePicturePath();
        if (!TextUtils.isEmpty(pathOriginal)) {
            Log.v(TAG, "path:" + pathOriginal);
            if (FileUtils.isFileExist(pathOriginal)) {
                list.add(pathOriginal);
            } else {
                Log.v(TAG, "isFileExist false");
            }
        }

        // Every image in list is sent under the same "feedbackImage" field, and the order of the
        // list is kept.
        HttpParameterBuilder builder = HttpParameterBuilder.newBuilder()
                .addParameter("email", info.getEmail())
                .addParameter("description", info.getDescription())
                .addImages("feedbackImage", list)
                .addParameter("mobileBrand", info.mBrand)
                .addParameter("mobileType", info.mModel)
                .addParameter("osVersion", info.mRelease)
                .addParameter("lang", info.mLang)
                .addParameter("country", info.mCountry)
                .addParameter("osInformation", info.getPhoneInfo())
                .addParameter("currentAppVersion", FeedbackInfo.getAppVersion(context))
                .addParameter("preAppVersion", info.getUpdateFromVersion(context));
        List<MultipartBody.Part> parts = builder.bulider();
        // enqueue runs the call on a background thread and delivers the callbacks later. Nothing
        // is returned to the caller, and neither a failure nor a non-2xx response is retried or
        // reported.
        RetrofitServiceInstance.getInstance().feedback(parts).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                try {
                    Log.v(TAG, "onResponse" + response.isSuccessful());
                    Log.v(TAG, "onResponse" + response.message());
                    Log.v(TAG, "onResponse" + response.code());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                try {
                    Log.v(TAG, "onFailure" + t.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

}
