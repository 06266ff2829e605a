/*
 * Shows the favourite filters, then the other filters, then any recommended shop packages, as one
 * list. Positions below mFilters.size() are filters and the rest index into mRecommends. The host
 * listener hears of every filter tap. When the camera builds the list, the listener is asked for
 * recommendations, and it opens the download page for a tapped package. A finished download
 * removes the package and rebuilds the filter list from FilterFactory. mCurrentIndex is a list
 * position shared by binding, the random pick and the click handler, and every change ends in
 * notifyDataSetChanged so all rows are rebound.
 */
package com.melmemex.filter.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melmemex.base.OnBoolResultListener;
import com.melmemex.base.ResourceDownloadListener;
import com.melmemex.base.ResourceInfo;
import com.melmemex.filter.Filter;
import com.melmemex.filter.FilterFactory;
import com.melmemex.simple.camera.CameraConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The filter list: the favourites, then the normal filters, then the shop packages recommended for
 * it. A tap chooses a filter (and remembers it), a long tap makes it a favourite.
 */
public class FilterRecyclerAdapter extends RecyclerView.Adapter<FilterRecyclerAdapter.ItemHolder>
        implements IRecommendResource {
    private final Activity mActivity;
    private final OnFilterSelectedListener mListener;
    private final List<Filter> mFilters = new ArrayList<>();
    private final List<ResourceInfo> mRecommends = new ArrayList<>();
    private final Random mRandom = new Random();
    /**
     * Filters whose names appear here are bound with the new mark; the list comes from one
     * comma-separated string.
     */
    private List<String> mNewFilterNames;
    private int mCurrentIndex;

    /**
     * @param caller 1 for the camera, which also asks the shop for recommended filters; 2 for the
     *               pre-editor
     */
    public FilterRecyclerAdapter(Activity activity, String newFilterNames, OnFilterSelectedListener listener,
                                 int caller, FilterListView listView) {
        mActivity = activity;
        mListener = listener;
        // The name list is filled before the items, so mNewFilterNames is never null when a row
        // binds.
        setNewFilterNameList(newFilterNames);
        reInitItems();
        if (caller == 1) {
            // The listener is given this adapter and hands its recommendations back through
            // onShopResourceInfoAttached.
            listener.requestRecommendResource(this);
        }
    }

    public void reInitItems() {
        // Rebuilt from scratch each time in favourites-then-filters order, while mRecommends is
        // kept as it is.
        mFilters.clear();
        mFilters.addAll(FilterFactory.getFavoriteFilters());
        mFilters.addAll(FilterFactory.getFilters());
        notifyDataSetChanged();
    }

    /** newFilterNames: the names of the new filters, separated by commas. */
    public void setNewFilterNameList(String newFilterNames) {
        // split is called directly, so the argument must not be null; "a,b" gives the names a and
        // b, matched exactly against Filter.getName when binding.
        mNewFilterNames = Arrays.asList(newFilterNames.split(","));
        notifyDataSetChanged();
    }

    public int getFilterCount() {
        return mFilters.size();
    }

    public Filter getFilter(int index) {
        return mFilters.get(index);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /** Marks the filter at index as chosen and remembers it as the camera's last filter. */
    public void setCurrentFilter(int index) {
        mCurrentIndex = index;
        // The same position is saved through CameraConfig as the last filter index.
        CameraConfig.getInstance(mActivity).setLastFilterIndex(index);
        notifyDataSetChanged();
    }

    /** The list position of a filter index: the list holds every filter, so they are the same. */
    public int getFinalCurrentIndex(int index) {
        return index;
    }

    /** A random unlocked filter other than the current one, or the current one when there is none. */
    public int getRandomFilter() {
        List<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < mFilters.size(); i++) {
            // Type-1 filters and the current one are never picked; with five filters, current 2
            // and filter 4 of type 1, the pick is one of 0, 1 and 3.
            if (i != mCurrentIndex && mFilters.get(i).getType() != 1) {
                candidates.add(i);
            }
        }
        // With no candidates, as in a one-filter list, the current index comes back unchanged.
        return candidates.isEmpty() ? mCurrentIndex : candidates.get(mRandom.nextInt(candidates.size()));
    }

    @Override
    public void onShopResourceInfoAttached(List<ResourceInfo> resources, int type) {
        mRecommends.clear();
        mRecommends.addAll(resources);
        notifyDataSetChanged();
    }

    /** A shop filter package finished downloading: it joins the filters. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResourceDownloaded(ResourceInfo info) {
        // Only category 4 packages change this list; other downloads are ignored.
        if (info.category == 4) {
            mRecommends.remove(info);
            reInitItems();
        }
    }

    @Override
    public int getItemCount() {
        return mFilters.size() + mRecommends.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(new FilterListItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        FilterListItemView view = (FilterListItemView) holder.itemView;
        // Positions past the filters map to recommendations: with 10 filters, position 12 binds
        // mRecommends.get(2).
        if (position >= mFilters.size()) {
            final ResourceInfo info = mRecommends.get(position - mFilters.size());
            view.setRecommend(info);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.downloadResourcePage(info, new ResourceDownloadListener() {
                        @Override
                        public void onDownloadFinished(boolean success) {
                            if (success) {
                                onResourceDownloaded(info);
                            }
                        }
                    });
                }
            });
            // Rows are reused, so a recommendation row must drop the favourite long tap that a
            // filter row may have set on the same view.
            view.setOnLongClickListener(null);
            return;
        }
        final Filter filter = mFilters.get(position);
        // The current mark compares positions, so it follows mCurrentIndex rather than a
        // particular filter.
        view.setFilter(filter, mNewFilterNames.contains(filter.getName()), position == mCurrentIndex);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A type-1 filter is not made current, yet the listener still hears of the tap.
                if (filter.getType() != 1) {
                    setCurrentFilter(position);
                }
                mListener.onFilterSelectedListener(position, filter);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FilterFactory.addFavorite(filter);
                reInitItems();
                mListener.onFavoriteAdded();
                // Returning true consumes the long tap, so the click listener does not also choose
                // the filter.
                return true;
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The hosting screen implements this; the adapter calls it for taps, new favourites,
     * recommendation requests and package downloads.
     */
    public interface OnFilterSelectedListener {
        void onFilterSelectedListener(int index, Filter filter);

        void onFavoriteAdded();

        void requestRecommendResource(IRecommendResource recommendFilter);

        void downloadResourcePage(ResourceInfo resourceInfo, ResourceDownloadListener callback);

        void showShareUnlockDialog(ResourceInfo resourceInfo, OnBoolResultListener boolResultListener);
    }
}
