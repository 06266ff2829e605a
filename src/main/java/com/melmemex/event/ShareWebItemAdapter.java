/*
 * Chooses the order of share targets from the page's image count and passes that order to
 * EventShareItemAdapter. Any count other than one leaves Instagram out.
 */
package com.melmemex.event;

import android.content.Context;

/** The web page's share grid: Facebook, Instagram (only for one share image), WhatsApp, Messenger, more. */
public class ShareWebItemAdapter extends EventShareItemAdapter {
    public ShareWebItemAdapter(Context context, int shareImgCount) {
        super(context, shareImgCount == 1
                ? new String[]{ShareWebUtil.FACEBOOK, ShareWebUtil.INSTAGRAM, ShareWebUtil.WHATSAPP,
                        ShareWebUtil.MESSENGER, ShareWebUtil.MORE}
                : new String[]{ShareWebUtil.FACEBOOK, ShareWebUtil.WHATSAPP, ShareWebUtil.MESSENGER,
                        ShareWebUtil.MORE});
    }
}
