/*
 * Groups the callbacks that a home screen and a detail screen implement to receive results from
 * their presenters.
 */
package com.melmemex.beautycontest.ui.view;

import com.melmemex.beautycontest.v2model.infos.CampaignInfo;
import com.melmemex.beautycontest.v2model.infos.DetailWorkInfo;

import java.util.List;

/** What the challenge's presenters tell their screens. */
public class PageViewInterface {
    public interface IHomePageView {
        void onTokenInvalid();

        void onCampaignInfoAttached(CampaignInfo campaignInfo);

        /**
         * The list may be null when the ranking request fails.
         */
        void onRankListAttached(List<DetailWorkInfo> list);

        void onUserPhotoCountAttached(int count);
    }

    public interface IDetailPageView {
        void onTokenInvalid();

        void reportInvalid(boolean success);
    }
}
