/*
 * Shows a dialog listing the locked resources by name. Its subscribe button dismisses the dialog
 * and routes to "subsribeact" with "from" set to "resource_purchase"; its close button only
 * dismisses. Every way of closing goes through the dismiss listener, which reports AppConfig's
 * isVipAds flag as it stands at that point.
 */
package com.melmemex.simple.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.melmemex.base.OnBoolResultListener;
import com.melmemex.base.ResourceInfo;
import com.melmemex.simple.AppConfig;
import com.melmemex.simple.R;
import com.melmemex.simple.route.Router;

import java.util.List;

/**
 * The dialog for resources that only subscribers may use: it offers the subscription page and, when
 * it closes, tells whether the user subscribes.
 */
public class ResourcePurchaseUtil {
    public void showPurchaseUnlockDialog(List<ResourceInfo> items, boolean cancelable, final Activity activity,
                                         final OnBoolResultListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_purchase_unlock);
        dialog.setCancelable(cancelable);
        StringBuilder names = new StringBuilder();
        for (ResourceInfo item : items) {
            // Joins the names with commas: items A, B and C give "A, B, C", and an empty list
            // gives an empty string.
            names.append(names.length() == 0 ? "" : ", ").append(item.name);
        }
        ((TextView) dialog.findViewById(R.id.purchase_unlock_hint))
                .setText(activity.getString(R.string.purchase_unlock_hint, names));
        dialog.findViewById(R.id.purchase_unlock_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before routing, so the listener fires even if the
                // subscribe page fails to open.
                dialog.dismiss();
                Router.getInstance().build("subsribeact").putExtra("from", "resource_purchase").exec(activity);
            }
        });
        dialog.findViewById(R.id.purchase_unlock_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs after subscribe, after close and, when the dialog is cancelable, after
                // back.
                listener.onResultAttached(AppConfig.getInstance().isVipAds());
            }
        });
        dialog.show();
    }
}
