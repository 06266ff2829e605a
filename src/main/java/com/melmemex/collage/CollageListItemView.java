/*
 * Builds a fixed 48 dp square entry: the template outline fills it, and a lock icon a third of its
 * size sits in the bottom end corner. setCollage refills both, along with the selection
 * background, for each template it is bound to.
 */
package com.melmemex.collage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melmemex.simple.R;
import com.melmemex.util.DensityUtil;

/** One entry of the collage list: the template's picture, with a lock while it is locked. */
public class CollageListItemView extends FrameLayout {
    private final ImageView mThumb;
    private final ImageView mLock;

    public CollageListItemView(Context context) {
        super(context);
        int size = DensityUtil.dip2px(context, 48);
        int padding = DensityUtil.dip2px(context, 4);
        setPadding(padding, padding, padding, padding);
        mThumb = new ImageView(context);
        addView(mThumb, new LayoutParams(size, size));
        mLock = new ImageView(context);
        mLock.setImageResource(R.drawable.ic_lock);
        addView(mLock, new LayoutParams(size / 3, size / 3, Gravity.BOTTOM | Gravity.END));
    }

    public void setCollage(Collage collage, boolean selected) {
        mThumb.setImageBitmap(collage.createCellThumb(-1));
        // Any nonzero lock type shows the lock, not only type 1.
        mLock.setVisibility(collage.getLockType() != 0 ? VISIBLE : GONE);
        setBackgroundColor(selected ? Color.parseColor("#FB8C00") : Color.TRANSPARENT);
    }

    /**
     * Lets the list tell a plain tap from a tap on a locked template; nothing in this view calls
     * it.
     */
    public interface OnCollageClickListener {
        void onNormalClick(Collage collage);

        void onLockClick(Collage collage);
    }
}
