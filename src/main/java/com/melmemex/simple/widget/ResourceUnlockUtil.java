/*
 * Shows a share-to-unlock dialog naming the resource, with Facebook, WeChat and Twitter buttons
 * and a close button. Each share button calls unlocked with whether the share counts. The Facebook
 * button always passes true, while WeChat and Twitter pass their tool's result. Only a counted
 * share dismisses the dialog and reports true; closing sets no result, so the listener hears only
 * about success.
 */
package com.melmemex.simple.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.melmemex.base.OnBoolResultListener;
import com.melmemex.base.ResourceInfo;
import com.melmemex.simple.R;
import com.ufotosoft.share.module.tools.FacebookTool;
import com.ufotosoft.share.module.tools.TwitterTool;
import com.ufotosoft.share.module.tools.WeChatTool;

/** The share-to-unlock dialog for a shop resource: a share that goes unlocks it. */
public class ResourceUnlockUtil {
    public void showShareUnlockDialog(final Activity activity, ResourceInfo resourceInfo,
                                      final OnBoolResultListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_share_app_unlock_collage);
        ((TextView) dialog.findViewById(R.id.dialog_text_share_to_unlock_hint))
                .setText(activity.getString(R.string.share_to_unlock_resource_hint, resourceInfo.name));
        dialog.findViewById(R.id.dialog_unlock_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_btn_facebook_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookTool.shareOurAppLink(activity);
                // The Facebook share's result is not checked, so the tap alone unlocks.
                unlocked(dialog, listener, true);
            }
        });
        dialog.findViewById(R.id.dialog_btn_wechat_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlocked(dialog, listener, WeChatTool.getInstance(activity).shareOurAppLink());
            }
        });
        dialog.findViewById(R.id.dialog_btn_twitter_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlocked(dialog, listener, TwitterTool.getInstance().shareOurApp(activity));
            }
        });
        dialog.show();
    }

    /**
     * A share that doesn't count leaves the dialog open so the user can try another service; the
     * listener is never told false.
     */
    private void unlocked(Dialog dialog, OnBoolResultListener listener, boolean shared) {
        if (shared) {
            dialog.dismiss();
            listener.onResultAttached(true);
        }
    }
}
