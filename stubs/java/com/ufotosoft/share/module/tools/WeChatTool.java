// Stand-in for the WeChat share tool: sends the app link to the WeChat app and answers whether it went.
package com.ufotosoft.share.module.tools;

import android.content.Context;

public class WeChatTool {
    private final Context mContext;

    private WeChatTool(Context context) {
        mContext = context.getApplicationContext();
    }

    public static WeChatTool getInstance(Context context) {
        return new WeChatTool(context);
    }

    public boolean shareOurAppLink() {
        return AppLinkShare.send(mContext, "com.tencent.mm");
    }
}
