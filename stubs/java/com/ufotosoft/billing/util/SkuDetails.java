// Stand-in for the billing library's product details: a SKU, its formatted price and its description.
package com.ufotosoft.billing.util;

public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final String mDescription;

    public SkuDetails(String sku, String price, String description) {
        mSku = sku;
        mPrice = price;
        mDescription = description;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getDescription() {
        return mDescription;
    }
}
