// Stand-in for the Twitter share tool: sends the app link to the Twitter app and answers whether it went.
package com.ufotosoft.share.module.tools;

import android.app.Activity;

public class TwitterTool {
    private static final TwitterTool sInstance = new TwitterTool();

    public static TwitterTool getInstance() {
        return sInstance;
    }

    public boolean shareOurApp(Activity activity) {
        return AppLinkShare.send(activity, "com.twitter.android");
    }
}
