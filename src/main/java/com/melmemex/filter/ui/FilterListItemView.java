/*
 * Lays out one filter entry as a 56 dp thumbnail frame above a name as wide as the thumbnail. The
 * frame holds a lock in the bottom end corner and a "new" dot in the top end corner. setFilter
 * binds a filter and its selection state, and setRecommend reuses the same views for a shop
 * package to download.
 */
package com.melmemex.filter.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmemex.base.ResourceInfo;
import com.melmemex.filter.Filter;
import com.melmemex.simple.R;
import com.melmemex.simple.camera.CameraConfig;
import com.melmemex.util.DensityUtil;

/** One entry of the filter list: thumbnail, name, lock and "new" tag. */
public class FilterListItemView extends LinearLayout {
    private final ImageView mThumb;
    private final ImageView mLock;
    private final View mNewTag;
    private final TextView mName;

    public FilterListItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int size = DensityUtil.dip2px(context, 56);
        FrameLayout frame = new FrameLayout(context);
        mThumb = new ImageView(context);
        frame.addView(mThumb, new FrameLayout.LayoutParams(size, size));
        mLock = new ImageView(context);
        mLock.setImageResource(R.drawable.ic_lock);
        frame.addView(mLock, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.BOTTOM | Gravity.END));
        mNewTag = new View(context);
        mNewTag.setBackgroundResource(R.drawable.tag_new_dot);
        frame.addView(mNewTag, new FrameLayout.LayoutParams(size / 6, size / 6, Gravity.TOP | Gravity.END));
        addView(frame);
        mName = new TextView(context);
        mName.setGravity(Gravity.CENTER);
        addView(mName, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
        int padding = DensityUtil.dip2px(context, 3);
        setPadding(padding, padding, padding, padding);
    }

    public void setFilter(Filter filter, boolean isNew, boolean selected) {
        // The thumbnail is decoded from its file on every bind, on the calling thread.
        mThumb.setImageBitmap(filter.getThumbnail());
        mName.setText(filter.getName());
        // Only lock type 1 shows the lock.
        mLock.setVisibility(filter.getType() == 1 ? VISIBLE : GONE);
        mNewTag.setVisibility(isNew ? VISIBLE : GONE);
        boolean dark = CameraConfig.getInstance(getContext()).isFilterItemTextDark();
        // The text is dark only when the camera config asks for it and the entry is not selected,
        // because a selected entry sits on the highlight colour.
        mName.setTextColor(dark && !selected ? Color.DKGRAY : Color.WHITE);
        setBackgroundColor(selected ? Color.parseColor("#FB8C00") : Color.TRANSPARENT);
    }

    /** A shop package recommended for the list, to download. */
    public void setRecommend(ResourceInfo info) {
        mThumb.setImageResource(R.drawable.ic_store);
        mName.setText(info.name);
        mLock.setVisibility(GONE);
        // A recommendation always shows the "new" dot and never the lock.
        mNewTag.setVisibility(VISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
