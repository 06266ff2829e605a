// Stand-in for the billing library's inventory: the user's purchases.
package com.ufotosoft.billing.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Inventory implements Serializable {
    private final List<Purchase> mPurchases = new ArrayList<>();

    public void addPurchase(Purchase purchase) {
        mPurchases.add(purchase);
    }

    public List<Purchase> getAllPurchases() {
        return mPurchases;
    }

    /** The purchase of sku, or null when there is none. */
    public Purchase getPurchase(String sku) {
        for (Purchase purchase : mPurchases) {
            if (purchase.getSku().equals(sku)) {
                return purchase;
            }
        }
        return null;
    }
}
