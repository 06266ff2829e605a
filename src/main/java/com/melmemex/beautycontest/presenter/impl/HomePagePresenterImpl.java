/*
 * Drives the challenge home. start fetches the campaign and, once it arrives, the ranking for its
 * id, while getUserPhotoCount asks for the user's work count. Every request goes through enqueue,
 * which records its call so that onDestroy can cancel them all. onDestroy clears the view first,
 * and every callback checks for it, so answers that arrive after teardown are dropped.
 */
package com.melmemex.beautycontest.presenter.impl;

import android.app.Activity;

import com.melmemex.beautycontest.ui.view.PageViewInterface;
import com.melmemex.beautycontest.v2model.ApiManagerV2;
import com.melmemex.beautycontest.v2model.infos.CampaignInfo;
import com.melmemex.beautycontest.v2model.infos.DetailWorkInfo;
import com.ufotosoft.login.UserInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/** Fetches the challenge home's campaign, ranking and the user's work count from the challenge server. */
public class HomePagePresenterImpl {
    private PageViewInterface.IHomePageView mView;
    /**
     * Holds every call started here so that onDestroy can cancel them.
     */
    private final List<Call<?>> mCalls = new ArrayList<>();

    public HomePagePresenterImpl(PageViewInterface.IHomePageView view) {
        mView = view;
    }

    /** The requests need no activity; the home hands it over all the same. */
    public void setActivity(Activity activity) {
    }

    /** The current campaign, then its ranking. */
    public void start() {
        enqueue(ApiManagerV2.getService().getCampaign(), new ApiManagerV2.ResultCallback<CampaignInfo>() {
            @Override
            public void onResult(ApiManagerV2.Result<CampaignInfo> result) {
                if (mView == null) {
                    return;
                }
                // A failed campaign request still reaches the view as null, and the ranking then
                // asks for campaign id 1.
                CampaignInfo campaign = result == null ? null : result.data;
                mView.onCampaignInfoAttached(campaign);
                // The ranking request waits for the campaign because it needs the campaign id.
                enqueue(ApiManagerV2.getService().getRanking(campaign == null ? 1 : campaign.getId()),
                        new ApiManagerV2.ResultCallback<List<DetailWorkInfo>>() {
                            @Override
                            public void onResult(ApiManagerV2.Result<List<DetailWorkInfo>> result) {
                                if (mView != null) {
                                    mView.onRankListAttached(result == null ? null : result.data);
                                }
                            }
                        });
            }
        });
    }

    public void getUserPhotoCount(CampaignInfo campaign, UserInfo user) {
        enqueue(ApiManagerV2.getService().getWorkCount(campaign == null ? 1 : campaign.getId(), user.uid, user.token),
                new ApiManagerV2.ResultCallback<Integer>() {
                    @Override
                    public void onResult(ApiManagerV2.Result<Integer> result) {
                        if (mView != null) {
                            // A missing answer or a missing count shows as 0 works.
                            mView.onUserPhotoCountAttached(result == null || result.data == null ? 0 : result.data);
                        }
                    }

                    @Override
                    public void onTokenInvalid() {
                        if (mView != null) {
                            mView.onTokenInvalid();
                        }
                    }
                });
    }

    public void onDestroy() {
        // The view is cleared before cancelling. Retrofit reports a cancelled call through
        // onFailure, which reaches onResult with null, and the null view makes those callbacks
        // return without touching the screen.
        mView = null;
        for (Call<?> call : mCalls) {
            call.cancel();
        }
    }

    private <T> void enqueue(Call<ApiManagerV2.Result<T>> call, ApiManagerV2.ResultCallback<T> callback) {
        mCalls.add(call);
        call.enqueue(callback);
    }
}
