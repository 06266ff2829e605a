// Stand-in for the watermark library's picker: a row of the watermarks and a button that closes it.
package com.ufotosoft.watermark;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ufotosoft.R;

import java.util.List;

public class WatermarkListView extends LinearLayout {
    private final ImageView mDownButton;
    private WatermarkRecyclerAdapter.OnWatermarkSelectedListener mListener;

    public WatermarkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        final List<Watermark> marks = WatermarkFactory.createWatermarkList();
        for (int i = 0; i < marks.size(); i++) {
            final int position = i;
            ImageView item = new ImageView(context);
            item.setImageResource(marks.get(i).mImageResId);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentIndex(position);
                    if (mListener != null) {
                        mListener.onWatermarkSelected(marks.get(position), position);
                    }
                }
            });
            addView(item);
        }
        mDownButton = new ImageView(context);
        mDownButton.setImageResource(R.drawable.ic_down);
        addView(mDownButton);
    }

    public void setCurrentIndex(int index) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setBackgroundColor(i == index ? Color.parseColor("#FB8C00") : Color.TRANSPARENT);
        }
    }

    public void setDownClickListener(OnClickListener listener) {
        mDownButton.setOnClickListener(listener);
    }

    public void setOnWaterSelectedListener(WatermarkRecyclerAdapter.OnWatermarkSelectedListener listener) {
        mListener = listener;
    }
}
