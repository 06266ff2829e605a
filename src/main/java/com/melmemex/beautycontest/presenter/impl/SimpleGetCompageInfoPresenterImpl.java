/*
 * Answers whether posting is open, using the campaign cached in shared preferences under
 * "CampaignInfoV2".
 */
package com.melmemex.beautycontest.presenter.impl;

import android.content.Context;

import com.melmemex.beautycontest.v2model.infos.CampaignInfo;
import com.melmemex.util.SharedPreferencesUtil;

/** Reads the challenge campaign last cached by the challenge's home. */
public class SimpleGetCompageInfoPresenterImpl {
    /** Whether the cached campaign is open for posts. */
    public boolean isBeautyContestPostEnable(Context context) {
        CampaignInfo info = SharedPreferencesUtil.getObject(context, "CampaignInfoV2", CampaignInfo.class);
        // With no cached campaign, posting is treated as closed.
        return info != null && info.getIsEnable();
    }
}
