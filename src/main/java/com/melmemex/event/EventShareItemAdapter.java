/*
 * Adapts an array of share-target package names into grid cells, each a centred label with its
 * icon above it. Positions, items and ids map straight onto the array. Any name outside the four
 * known targets falls back to the "more" icon and label.
 */
package com.melmemex.event;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmemex.simple.R;

/** The share cells: one icon and label for each package name, in order ("more" is the system chooser). */
public class EventShareItemAdapter extends BaseAdapter {
    private final Context mContext;
    private final String[] mPackNames;

    public EventShareItemAdapter(Context context, String[] packNames) {
        mContext = context;
        mPackNames = packNames;
    }

    @Override
    public int getCount() {
        return mPackNames.length;
    }

    @Override
    public Object getItem(int position) {
        return mPackNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, so every property is set again below, not only when
        // the cell is created.
        TextView cell = convertView != null ? (TextView) convertView : new TextView(mContext);
        cell.setGravity(Gravity.CENTER);
        // Small enough that each label fits a fifth of a 320 px wide screen.
        cell.setTextSize(11);
        String pack = mPackNames[position];
        // These defaults stay until a known package matches, which covers MORE and any unknown
        // name.
        int icon = R.drawable.ic_share_more;
        int label = R.string.share_more;
        if (ShareWebUtil.FACEBOOK.equals(pack)) {
            icon = R.drawable.ic_share_facebook;
            label = R.string.share_facebook;
        } else if (ShareWebUtil.INSTAGRAM.equals(pack)) {
            icon = R.drawable.ic_share_instagram;
            label = R.string.share_instagram;
        } else if (ShareWebUtil.WHATSAPP.equals(pack)) {
            icon = R.drawable.ic_share_whatsapp;
            label = R.string.share_whatsapp;
        } else if (ShareWebUtil.MESSENGER.equals(pack)) {
            icon = R.drawable.ic_share_messenger;
            label = R.string.share_messenger;
        }
        // The icon goes on top of the text, at its own intrinsic size.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        cell.setText(label);
        return cell;
    }
}
