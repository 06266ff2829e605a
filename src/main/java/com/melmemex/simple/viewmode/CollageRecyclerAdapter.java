/*
 * RecyclerView adapter that shows one CollageListItemView per collage and marks the item at the
 * selected index. The selection changes through setCollageIndex or setCollage, each of which
 * redraws the whole list, or through a click. Clicking a collage with a nonzero lock type only
 * calls onLockClick and keeps the current selection. Clicking any other collage selects it, then
 * reports it through onNormalClick. The list is held as given, so a caller that changes it must
 * notify the adapter.
 */
package com.melmemex.simple.viewmode;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melmemex.collage.Collage;
import com.melmemex.collage.CollageListItemView;

import java.util.List;

/** The collage list, with one template selected; a locked template reports a lock click instead. */
public class CollageRecyclerAdapter extends RecyclerView.Adapter<CollageRecyclerAdapter.ItemHolder> {
    private final Context mContext;
    private final List<Collage> mCollages;
    private final CollageListItemView.OnCollageClickListener mListener;
    private int mSelectedIndex;

    public CollageRecyclerAdapter(Context context, List<Collage> collages, int selectedIndex,
                                  CollageListItemView.OnCollageClickListener listener) {
        mContext = context;
        mCollages = collages;
        mSelectedIndex = selectedIndex;
        mListener = listener;
    }

    public void setCollageIndex(int index) {
        mSelectedIndex = index;
        notifyDataSetChanged();
    }

    /** Selects the template whose path ends with name. */
    public void setCollage(String name) {
        // Every match is selected in turn, so when several paths end with name the last one wins,
        // and no match leaves the selection as it was. For example, "heart" matches both "a/heart"
        // and "b/sweetheart".
        for (int i = 0; i < mCollages.size(); i++) {
            if (mCollages.get(i).getPath().endsWith(name)) {
                setCollageIndex(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mCollages.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(new CollageListItemView(mContext));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        final Collage collage = mCollages.get(position);
        ((CollageListItemView) holder.itemView).setCollage(collage, position == mSelectedIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A locked item is not marked as selected when clicked.
                if (collage.getLockType() != 0) {
                    mListener.onLockClick(collage);
                } else {
                    // The selection is updated before the listener is called, so the listener
                    // already sees the new state.
                    setCollageIndex(position);
                    mListener.onNormalClick(collage);
                }
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
