/*
 * Turns a WebShareItemInfo into an outgoing share for a chosen package name. shareItem routes each
 * request: a null info shows an error toast, and FACEBOOK with a link goes to FacebookTool. MORE
 * goes to shareMore, and any other package gets an ACTION_SEND intent pinned to it when installed,
 * or a not-installed toast from showShortToast.
 */
package com.melmemex.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melmemex.common.R;
import com.ufotosoft.share.module.tools.FacebookTool;
import com.ufotosoft.share.utils.CommonUtils;
import com.ufotosoft.share.utils.ToastUtil;

public class ShareWebUtil {


    private static ShareWebUtil instance = null;

    public static String INSTAGRAM = "com.instagram.android";
    public static String FACEBOOK = "com.facebook.katana";
    public static String WHATSAPP = "com.whatsapp";
    public static String MESSENGER = "com.facebook.orca";
    public static String MORE = "more";

    /**
     * Each call builds and stores a new object; the class has no instance fields, so every
     * returned instance behaves the same.
     */
    public static ShareWebUtil getInstance() {
        instance = new ShareWebUtil();
        return instance;
    }

    public void shareItem(Activity activity, WebShareItemInfo info, String packName) {

        if (info == null) {
            ToastUtil.showShortToast(activity, R.string.web_share_error);
            return;
        }

        // A FACEBOOK share whose link is null or empty skips this branch and falls through to the
        // install check and ACTION_SEND intent below.
        if (packName.equals("com.facebook.katana") && info.link != null && !info.link.isEmpty()) {
            shareFacebook(activity, info);
            return;
        }

        if (packName.equals("more")) {
            shareMore(activity, info);
            return;
        }

        boolean isInstall = CommonUtils.isAppInstalled(activity, packName);
        if (isInstall) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // With a thumbnail URI the share is an image stream, with any text added as
            // EXTRA_TEXT; otherwise it is plain text.
            if (info.mThumbUri != null) {
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, info.mThumbUri);
            } else {
                shareIntent.setType("text/plain");
            }
            // Text is the title, the fixed tag and a newline, then the link: title "Hi" and link
            // "L" give "Hi", the tag, "\n", then "L". With only a link it is just the link; with
            // neither it stays empty and EXTRA_TEXT is left off.
            String text = "";
            if (info.title != null) {
                text = info.title + "#SweetSelfie\n";
            }
            if (info.link != null) {
                text += info.link;
            }


            if (!text.equals("")) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            }

            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage limits resolution to the chosen app, so no system picker appears.
            shareIntent.setPackage(packName);
            activity.startActivity(shareIntent);
        } else {
            showShortToast(activity, packName);
        }
    }

    private void shareFacebook(Activity activity, WebShareItemInfo info) {
        FacebookTool.shareWebOurAppLink(activity, info.thumbUriPath, info.link, info.title);
    }

    /**
     * Builds the same intent as the installed-app path in shareItem but sets no package, so the
     * system offers every app that accepts that ACTION_SEND type.
     */
    public void shareMore(Activity activity, WebShareItemInfo info) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (info.mThumbUri != null) {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, info.mThumbUri);
        } else {
            shareIntent.setType("text/plain");
        }
        String text = "";
        if (info.title != null) {
            text = info.title + "#SweetSelfie\n";
        }
        if (info.link != null) {
            text += info.link;
        }


        if (!text.equals("")) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(shareIntent);
    }

    /**
     * Only the four known package names have a message; any other name shows nothing.
     */
    private static void showShortToast(Context context, String packName) {
        if (packName.equals("com.instagram.android")) {
            ToastUtil.showShortToast(context.getApplicationContext(), context.getString(R.string.instagram_notinstall_alert));
        } else if (packName.equals("com.whatsapp")) {
            ToastUtil.showShortToast(context.getApplicationContext(), context.getString(R.string.whatsapp_notinstall_alert));
        } else if (packName.equals("com.facebook.orca")) {
            ToastUtil.showShortToast(context.getApplicationContext(), context.getString(R.string.messenger_notinstall_alert));
        } else if (packName.equals("com.facebook.katana")) {
            ToastUtil.showShortToast(context.getApplicationContext(), context.getString(R.string.facebook_notinstall_alert));
        }

    }
}
