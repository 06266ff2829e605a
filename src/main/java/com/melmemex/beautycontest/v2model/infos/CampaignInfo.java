package com.melmemex.beautycontest.v2model.infos;

import java.io.Serializable;

/** The photo challenge's current campaign. */
public class CampaignInfo implements Serializable {
    private boolean isEnable;

    /** Whether the campaign is open. */
    public boolean getIsEnable() {
        return isEnable;
    }
}
