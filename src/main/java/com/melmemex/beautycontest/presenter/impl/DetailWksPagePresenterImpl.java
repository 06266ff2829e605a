/*
 * Sends report and delete requests for a work and passes their outcomes to the detail screen
 * through its view interface.
 */
package com.melmemex.beautycontest.presenter.impl;

import com.melmemex.beautycontest.ui.view.PageViewInterface;
import com.melmemex.beautycontest.v2model.ApiManagerV2;

/** Reports a work, or deletes one's own, on the challenge server. */
public class DetailWksPagePresenterImpl {
    private final PageViewInterface.IDetailPageView mView;

    public DetailWksPagePresenterImpl(PageViewInterface.IDetailPageView view) {
        mView = view;
    }

    public void reportInvalid(int type, String pid, String reason) {
        ApiManagerV2.getService().report(type, pid, reason).enqueue(new ApiManagerV2.ResultCallback<Object>() {
            @Override
            public void onResult(ApiManagerV2.Result<Object> result) {
                // Only code 200 reports success; a network failure or an empty body reports false.
                mView.reportInvalid(result != null && result.code == 200);
            }
        });
    }

    public void deleteWork(String pid, int acId, String uid, String token) {
        ApiManagerV2.getService().delete(pid, acId, uid, token).enqueue(new ApiManagerV2.ResultCallback<Object>() {
            @Override
            public void onResult(ApiManagerV2.Result<Object> result) {
            }

            @Override
            public void onTokenInvalid() {
                // A 401 on the delete reaches the screen as an invalid token.
                mView.onTokenInvalid();
            }
        });
    }
}
