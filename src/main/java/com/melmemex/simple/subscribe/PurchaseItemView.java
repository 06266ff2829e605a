/*
 * A compound RelativeLayout that inflates one subscription-plan row (title, duration, price,
 * savings text, divider line and a badge) and exposes setters for the host screen to fill and
 * highlight it. Both constructors run initViews, so the child references exist before any setter
 * is called. setPurchaseSelected switches the selected look and hides the badge on deselect, and
 * setMostPopular then shows the badge text that matches the duration constant.
 */
package com.melmemex.simple.subscribe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmemex.simple.R;

public class PurchaseItemView extends RelativeLayout {
    private Context mContext;
    /**
     * Month counts kept as strings; setMostPopular switches on them, and the host also passes them
     * as the title argument of setPurchaseData.
     */
    public static final String PURCHASE_QUARTERLY = "3";
    public static final String PURCHASE_MONTHLY = "1";
    public static final String PURCHASE_ANNUAL = "12";

    private RelativeLayout mRlBg;
    private TextView mTvTitle;
    private TextView mTvDate;
    private TextView mTvPrice;
    private TextView mTvSave;

    private TextView mTvMostPopular;

    private ImageView mIvLine;

    public PurchaseItemView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public PurchaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    /**
     * Inflates into this view itself, so findViewById searches the new children; every setter
     * below relies on these fields being non-null.
     */
    protected void initViews() {
        inflate(mContext, R.layout.purchase_item_view, this);
        mRlBg = (RelativeLayout) findViewById(R.id.context_item_rl);
        mTvTitle = (TextView) findViewById(R.id.pur_title);
        mTvDate = (TextView) findViewById(R.id.pur_date);
        mTvPrice = (TextView) findViewById(R.id.pur_price);
        mTvSave = (TextView) findViewById(R.id.pur_save);
        mIvLine = (ImageView) findViewById(R.id.pur_line);
        mTvMostPopular = (TextView) findViewById(R.id.txt_most_popular);
    }


    /**
     * purchaseDuration is a string resource id, so setText(int) shows that resource's text rather
     * than the number.
     */
    public void setPurchaseData(String title, int purchaseDuration, String price, String save) {
        mTvTitle.setText(title);
        mTvDate.setText(purchaseDuration);
        mTvPrice.setText(price);
        mTvSave.setText(save);
    }

    /**
     * The text views get the same selected state so their state-based styling follows the row; the
     * background and divider swap so only the selected row is framed.
     */
    public void setPurchaseSelected(boolean select) {

        mTvTitle.setSelected(select);
        mTvDate.setSelected(select);
        mTvPrice.setSelected(select);
        mTvSave.setSelected(select);

        if (select) {
            mRlBg.setBackgroundResource(R.drawable.purchase_red_kuang);
            mIvLine.setVisibility(View.INVISIBLE);
        } else {
            mRlBg.setBackgroundDrawable(null);
            mIvLine.setVisibility(View.VISIBLE);
            // Deselecting always hides the badge; only setMostPopular shows it again, so callers
            // call it after selecting the new row.
            mTvMostPopular.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A duration that matches none of the three constants leaves the badge's visibility and text
     * unchanged; for example "12" shows the badge with the best-value text.
     */
    public void setMostPopular(String duration) {
        switch (duration) {
            case PURCHASE_MONTHLY: //one month
                mTvMostPopular.setVisibility(View.INVISIBLE);
                break;
            case PURCHASE_QUARTERLY: //quarterly
                mTvMostPopular.setVisibility(View.VISIBLE);
                mTvMostPopular.setText(R.string.subscribe_most_popular);
                break;
            case PURCHASE_ANNUAL: //annual
                mTvMostPopular.setVisibility(View.VISIBLE);
                mTvMostPopular.setText(R.string.subscribe_best_value);
                break;
        }
    }

    public void setPrice(String price) {
        mTvPrice.setText(price);
    }

    public void setSave(String save) {
        mTvSave.setText(save);
    }

}
