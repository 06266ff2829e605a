/*
 * Campaign data from the server, passed between screens as Serializable and read through getters
 * only.
 */
package com.melmemex.beautycontest.v2model.infos;

import java.io.Serializable;

/** The photo challenge's current campaign. */
public class CampaignInfo implements Serializable {
    /**
     * Sent as acId in requests; callers fall back to 1 when they have no campaign.
     */
    private int id;
    private String rankHint;
    private String winning;
    private String tips;
    private String descTitle;
    private String description;
    private String banner;
    /**
     * Read back from the cached copy to decide whether posting is open.
     */
    private boolean isEnable;

    public int getId() {
        return id;
    }

    public String getRankHint() {
        return rankHint;
    }

    public String getWinning() {
        return winning;
    }

    public String getTips() {
        return tips;
    }

    public String getDescTitle() {
        return descTitle;
    }

    public String getDescription() {
        return description;
    }

    /** The banner picture's address. */
    public String getBanner() {
        return banner;
    }

    /** Whether the campaign is open. */
    public boolean getIsEnable() {
        return isEnable;
    }
}
