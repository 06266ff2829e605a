// Stand-in for the Facebook share tool: sends the app's or a page's link to the Facebook app when it is installed.
package com.ufotosoft.share.module.tools;

import android.app.Activity;

public class FacebookTool {
    public static void shareOurAppLink(Activity activity) {
        AppLinkShare.send(activity, "com.facebook.katana");
    }

    /** Shares a web page's link, with its title, to the Facebook app when it is installed. */
    public static void shareWebOurAppLink(Activity activity, String thumbPath, String link, String title) {
        AppLinkShare.send(activity, "com.facebook.katana", title == null ? link : title + "\n" + link);
    }
}
