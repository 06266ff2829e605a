/*
 * Lays out a fixed 56 dp store button, with a "new" dot that starts hidden, followed by a
 * horizontal RecyclerView that fills the rest of the row. The other methods pass adapter,
 * scrolling and visibility queries straight to that list and its layout manager. The store
 * listener is called when the button is tapped.
 */
package com.melmemex.filter.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmemex.simple.R;
import com.melmemex.util.DensityUtil;

/** The filter list: a store entry, then the filters in a horizontal list. */
public class FilterListView extends LinearLayout {
    private final ImageView mStoreButton;
    private final View mStoreNewTag;
    private final RecyclerView mList;
    private final LinearLayoutManager mLayoutManager;

    public FilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = DensityUtil.dip2px(context, 56);
        FrameLayout store = new FrameLayout(context);
        mStoreButton = new ImageView(context);
        mStoreButton.setImageResource(R.drawable.ic_store);
        store.addView(mStoreButton, new FrameLayout.LayoutParams(size, size));
        mStoreNewTag = new View(context);
        mStoreNewTag.setBackgroundResource(R.drawable.tag_new_dot);
        mStoreNewTag.setVisibility(GONE);
        store.addView(mStoreNewTag, new FrameLayout.LayoutParams(size / 6, size / 6, Gravity.TOP | Gravity.END));
        addView(store);
        mList = new RecyclerView(context);
        // Horizontal and not reversed, so position 0 is at the start and scrolling to it shows the
        // first entries.
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mList.setLayoutManager(mLayoutManager);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(FilterRecyclerAdapter adapter) {
        mList.setAdapter(adapter);
    }

    public void scrollToPosition(int position) {
        mList.scrollToPosition(position);
    }

    public int getFirstVisibleItemPosition() {
        // Both visible-position queries return RecyclerView.NO_POSITION, which is -1, when no
        // entry is shown.
        return mLayoutManager.findFirstVisibleItemPosition();
    }

    public int getLastVisibleItemPosition() {
        return mLayoutManager.findLastVisibleItemPosition();
    }

    /** The store entry carries the "new" tag while there are new filters. */
    public void setNewFilterList(String newFilterNames) {
        // Null and empty both hide the dot; any other text shows it.
        mStoreNewTag.setVisibility(TextUtils.isEmpty(newFilterNames) ? GONE : VISIBLE);
    }

    public void setOnStoreListener(final OnFilterStoreListener listener) {
        mStoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click callback captures the listener, so it stays attached until another
                // call replaces it.
                listener.onStoreClick();
            }
        });
    }

    /** Favourites come first, so the list goes back to its start. */
    public void onFavoriteAdded() {
        // Position 0 is the first favourite, where addFavorite puts a new one.
        mList.scrollToPosition(0);
    }

    public interface OnFilterStoreListener {
        void onStoreClick();
    }
}
