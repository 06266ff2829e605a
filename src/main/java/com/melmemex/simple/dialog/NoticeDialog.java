/*
 * Builds dialogs from the dialog_normal_alter layout, showing a message and up to two buttons;
 * bind gives each button its text and its listener. showSickNetDialog is the one-button form with
 * the slow-network text.
 */
package com.melmemex.simple.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.melmemex.simple.R;

/** The app's notices: the slow-network one and a two-button alert. */
public class NoticeDialog {
    /**
     * Only the confirm button is shown, and pressing it closes the dialog.
     */
    public static Dialog showSickNetDialog(Activity activity) {
        return showNormalAlterDialog(activity, activity.getString(R.string.text_sick_network),
                activity.getString(R.string.text_bct_dlg_sure), null, null, null);
    }

    /**
     * Shows message with confirm and cancel buttons (a button without text is hidden); each button
     * runs its listener, or else closes the dialog.
     */
    public static Dialog showNormalAlterDialog(Activity activity, String message, String confirm, String cancel,
                                               View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        // Each call creates and shows a new dialog and returns it, so the caller can dismiss it.
        final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_normal_alter);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        bind(dialog, R.id.alter_dialog_confirm, confirm, onConfirm);
        bind(dialog, R.id.alter_dialog_cancel, cancel, onCancel);
        dialog.show();
        return dialog;
    }

    private static void bind(final Dialog dialog, int id, String text, View.OnClickListener listener) {
        TextView button = (TextView) dialog.findViewById(id);
        button.setText(text);
        // A null text hides the button, but an empty string still shows it.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        // A supplied listener replaces the dismiss, so it has to close the dialog itself if the
        // dialog should close.
        button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
