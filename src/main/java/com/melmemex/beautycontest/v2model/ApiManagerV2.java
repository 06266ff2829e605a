/*
 * Declares the challenge server's endpoints as a Retrofit interface, plus a callback base that
 * sorts every response into one of two paths. HTTP 401 goes to onTokenInvalid, and every other
 * response and every network failure goes to onResult, with null for failures. Callers therefore
 * check the result for null and check its code or data themselves.
 */
package com.melmemex.beautycontest.v2model;

import com.melmemex.beautycontest.v2model.infos.CampaignInfo;
import com.melmemex.beautycontest.v2model.infos.DetailWorkInfo;
import com.melmemex.simple.AppConfig;
import com.ufotosoft.login.UserInfo;

import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The challenge server's requests; a rejected token answers HTTP 401. */
public class ApiManagerV2 {
    /**
     * Maps each constant to the int, 1 or 2, that getValue returns.
     */
    public enum TYPE {
        GENDERMAN(1), GENDERFEMAL(2);

        private final int mValue;

        TYPE(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /** The server's answer: a status code and its data. */
    public static class Result<T> {
        public int code;
        public T data;
    }

    /** Hands on a request's answer (null on a failure), or a rejected token to onTokenInvalid. */
    public abstract static class ResultCallback<T> implements Callback<Result<T>> {
        public abstract void onResult(Result<T> result);

        /**
         * Empty by default, so a 401 is ignored unless a subclass overrides this.
         */
        public void onTokenInvalid() {
        }

        @Override
        public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                onTokenInvalid();
            } else {
                // Retrofit gives a null body for other error statuses, so those also reach
                // onResult as null.
                onResult(response.body());
            }
        }

        @Override
        public void onFailure(Call<Result<T>> call, Throwable t) {
            // Network errors and cancelled calls both arrive here as a null result.
            onResult(null);
        }
    }

    /**
     * Paths are relative to the base address the service was created with, and every parameter
     * travels as a query string except the upload's body.
     */
    public interface ChallengeService {
        @GET("challenge/login")
        Call<Result<UserInfo>> login(@Query("name") String name);

        @GET("challenge/campaign")
        Call<Result<CampaignInfo>> getCampaign();

        @GET("challenge/ranking")
        Call<Result<List<DetailWorkInfo>>> getRanking(@Query("acId") int acId);

        @GET("challenge/works")
        Call<Result<List<DetailWorkInfo>>> getWorks(@Query("uid") String uid);

        @GET("challenge/count")
        Call<Result<Integer>> getWorkCount(@Query("acId") int acId, @Query("uid") String uid, @Query("token") String token);

        @POST("challenge/upload")
        Call<Result<DetailWorkInfo>> upload(@Query("acId") int acId, @Query("uid") String uid,
                                            @Query("token") String token, @Body RequestBody jpeg);

        @POST("challenge/vote")
        Call<Result<Integer>> vote(@Query("pid") String pid);

        @POST("challenge/report")
        Call<Result<Object>> report(@Query("type") int type, @Query("pid") String pid, @Query("reason") String reason);

        @POST("challenge/delete")
        Call<Result<Object>> delete(@Query("pid") String pid, @Query("acId") int acId, @Query("uid") String uid,
                                    @Query("token") String token);
    }

    public static ChallengeService getService() {
        // Asks AppConfig for an implementation of the interface each time it is called.
        return AppConfig.getInstance().createServerService(ChallengeService.class);
    }
}
