// Stand-in for the billing library's purchase record: a SKU and its purchase state.
package com.ufotosoft.billing.util;

import java.io.Serializable;

public class Purchase implements Serializable {
    public static final int STATE_PURCHASED = 0;
    private final String mSku;
    private final int mPurchaseState;

    public Purchase(String sku, int purchaseState) {
        mSku = sku;
        mPurchaseState = purchaseState;
    }

    public String getSku() {
        return mSku;
    }

    public boolean hasPurchased() {
        return mPurchaseState == STATE_PURCHASED;
    }
}
