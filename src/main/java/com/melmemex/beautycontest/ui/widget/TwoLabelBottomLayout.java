/*
 * Builds two equal-width coloured labels in code and reports a tap on either one to a single
 * listener. The listener gets this bar's view id and the label's position, so one listener can
 * serve several bars. setBtnEnable switches both labels together.
 */
package com.melmemex.beautycontest.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmemex.simple.R;

/** The challenge home's bottom bar: vote (position 0) and join (position 1). */
public class TwoLabelBottomLayout extends LinearLayout {
    /**
     * A label's index is the position reported to the listener.
     */
    private final TextView[] mLabels = new TextView[2];
    private checkListener mListener;

    public TwoLabelBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] texts = {R.string.text_bct_vote, R.string.text_bct_join};
        for (int i = 0; i < mLabels.length; i++) {
            final int position = i;
            mLabels[i] = new TextView(context);
            mLabels[i].setText(texts[i]);
            mLabels[i].setGravity(Gravity.CENTER);
            // Vote and join get different opaque background colours.
            mLabels[i].setBackgroundColor(i == 0 ? 0xFF455A64 : 0xFFE53935);
            mLabels[i].setTextColor(Color.WHITE);
            mLabels[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getId here is the bar's own id, because the anonymous listener has no
                        // getId of its own.
                        mListener.onLabelLayoutChecked(getId(), position);
                    }
                }
            });
            // Zero width with weight 1 splits the bar evenly between the two labels.
            addView(mLabels[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setCheckListener(checkListener listener) {
        mListener = listener;
    }

    public void setBtnEnable(boolean enable) {
        for (TextView label : mLabels) {
            // Disabled labels do not fire their click listeners.
            label.setEnabled(enable);
        }
    }

    public interface checkListener {
        void onLabelLayoutChecked(int layoutId, int position);
    }
}
