/*
 * Builds every cell in code as a vertical stack of picture, author name and likes count. Each
 * cell's size is computed once from the screen width so that two fit in a row. Binding loads the
 * picture through Glide and wires the picture and the name to the shared listener. The listener
 * receives the boxed type number as its object, together with the adapter position. The list is
 * held rather than copied, so callers change it and notify the adapter themselves.
 */
package com.melmemex.beautycontest;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmemex.beautycontest.v2model.infos.DetailWorkInfo;
import com.melmemex.simple.AppConfig;
import com.melmemex.simple.R;
import com.melmemex.util.DensityUtil;

import java.util.List;

/**
 * The ranking grid, two works a row: each cell's picture (item type 0 when tapped) over its author
 * (item type 2) and likes.
 */
public class RankingsAdapter extends RecyclerView.Adapter<RankingsAdapter.ItemHolder> {
    private final Context mContext;
    private final List<DetailWorkInfo> mList;
    private final Point mItemSize;
    /**
     * Optional; taps are dropped while this is null.
     */
    private OnItemClickListener mListener;

    public RankingsAdapter(Context context, List<DetailWorkInfo> list) {
        mContext = context;
        mList = list;
        // Screen width less two 6dp margins, then halved: at 1080 px, with 6dp as 18 px, that
        // gives (1080 - 36) / 2 = 522.
        int width = (AppConfig.getInstance().screenWidth - DensityUtil.dip2px(context, 6) * 2) / 2;
        // The height is a 3:4 picture plus 40dp for the two text lines; for width 522 and 40dp as
        // 120 px that is 696 + 120 = 816.
        mItemSize = new Point(width, width * 4 / 3 + DensityUtil.dip2px(context, 40));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** The size of a cell, in pixels. */
    public Point getItemSize() {
        return mItemSize;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(mContext);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setLayoutParams(new RecyclerView.LayoutParams(mItemSize.x, mItemSize.y));
        ImageView picture = new ImageView(mContext);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Weight 1 with zero height gives the picture whatever space the two text lines leave.
        cell.addView(picture, new LinearLayout.LayoutParams(mItemSize.x, 0, 1));
        cell.addView(new TextView(mContext));
        cell.addView(new TextView(mContext));
        return new ItemHolder(cell);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        DetailWorkInfo work = mList.get(position);
        // Children are found by index, so the order built in onCreateViewHolder (picture 0, author
        // 1, likes 2) must stay as it is.
        ViewGroup cell = (ViewGroup) holder.itemView;
        ImageView picture = (ImageView) cell.getChildAt(0);
        Glide.with(mContext).load(work.getImgUrl()).into(picture);
        TextView author = (TextView) cell.getChildAt(1);
        author.setText(work.getUserName());
        ((TextView) cell.getChildAt(2)).setText(mContext.getString(R.string.text_bct_likes_count, String.valueOf(work.getLikesCount())));
        // Listeners are set again on every bind because a recycled holder still carries the
        // position captured earlier.
        click(picture, 0, position);
        click(author, 2, position);
    }

    private void click(View view, final int type, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The type number is boxed and passed on as the object, so receivers cast it
                    // to Integer.
                    mListener.onItemClick(type, position);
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
