// Stand-in for the Facebook share tool: sends the app link to the Facebook app when it is installed.
package com.ufotosoft.share.module.tools;

import android.app.Activity;

public class FacebookTool {
    public static void shareOurAppLink(Activity activity) {
        AppLinkShare.send(activity, "com.facebook.katana");
    }
}
