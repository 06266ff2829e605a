// Stand-in helper of the share tools: sends a link to one sharing app.
package com.ufotosoft.share.module.tools;

import android.content.Context;
import android.content.Intent;

class AppLinkShare {
    /** Sends the app's store link to the app of package pkg; false when that app is not installed. */
    static boolean send(Context context, String pkg) {
        return send(context, pkg, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    /** Sends text to the app of package pkg; false when that app is not installed. */
    static boolean send(Context context, String pkg, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(pkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
