/*
 * Builds four stacked text views in code: prize, tips, title and description, in that order. The
 * setters fill them, and the title's click listener switches the description between shown and
 * gone.
 */
package com.melmemex.beautycontest.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The campaign's prize, tips and description; a tap on the description's title opens or closes it. */
public class ExpandLayout extends LinearLayout {
    /**
     * Chooses which of the two top text views setText fills.
     */
    public enum TYPE {
        WINNING, TIPS
    }

    private final TextView mWinning;
    private final TextView mTips;
    private final TextView mTitle;
    private final TextView mDescription;

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mWinning = add(context);
        mTips = add(context);
        mTitle = add(context);
        mDescription = add(context);
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE frees the description's space; it starts visible, so the first tap hides
                // it.
                mDescription.setVisibility(mDescription.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    private TextView add(Context context) {
        TextView text = new TextView(context);
        // 8 pixels above and below each line, in raw pixels rather than dp.
        text.setPadding(0, 8, 0, 8);
        addView(text);
        return text;
    }

    public void setText(String text, TYPE type) {
        (type == TYPE.WINNING ? mWinning : mTips).setText(text);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setDescription(String description) {
        mDescription.setText(description);
    }
}
