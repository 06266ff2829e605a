// Stand-in helper of the share tools: sends the app's store link to one sharing app.
package com.ufotosoft.share.module.tools;

import android.content.Context;
import android.content.Intent;

class AppLinkShare {
    /** Sends the link to the app of package pkg; false when that app is not installed. */
    static boolean send(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.setPackage(pkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
