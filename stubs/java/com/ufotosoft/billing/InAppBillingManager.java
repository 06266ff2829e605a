// Stand-in for the billing library (Google Play billing is not rebuilt). Its store has a catalog of the
// three subscriptions and an account that holds no purchase: every purchase flow ends unpaid. Only a
// test's own call to recordPurchase puts a purchase on the account, which the inventory and the purchase
// flow then report.
package com.ufotosoft.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ufotosoft.billing.util.Inventory;
import com.ufotosoft.billing.util.Purchase;
import com.ufotosoft.billing.util.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InAppBillingManager {
    private static final List<SkuDetails> CATALOG = Arrays.asList(
            new SkuDetails("vip_month", "$4.99", ""),
            new SkuDetails("vip_month_3", "$11.97", "20%"),
            new SkuDetails("vip_month_12", "$35.88", "40%"));
    private static Inventory sAccount = new Inventory();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OnAppBillingListener mListener;

    public InAppBillingManager(Activity activity, String base64PublicKey, final OnAppBillingListener listener) {
        mListener = listener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                for (Purchase purchase : sAccount.getAllPurchases()) {
                    inventory.addPurchase(purchase);
                }
                listener.onInitFinished(true);
                listener.onQueryInventoryFinished(true, inventory);
            }
        });
    }

    /** For tests only: puts a purchase on the store account. */
    public static void recordPurchase(Purchase purchase) {
        sAccount.addPurchase(purchase);
    }

    /** For tests only: empties the store account. */
    public static void clearPurchases() {
        sAccount = new Inventory();
    }

    public List<SkuDetails> getSkuDetails(String packageName, String itemType, ArrayList<String> skuIds) {
        List<SkuDetails> details = new ArrayList<>();
        for (SkuDetails sku : CATALOG) {
            if (skuIds.contains(sku.getSku())) {
                details.add(sku);
            }
        }
        return details;
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, final String sku, int requestCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = sAccount.getPurchase(sku);
                mListener.onPurchaseFinished(purchase != null, purchase);
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void destroy() {
    }

    public interface OnAppBillingListener {
        void onInitFinished(boolean isSuccess);

        void onQueryInventoryFinished(boolean isSuccess, Inventory inventory);

        void onPurchaseFinished(boolean isSuccess, Purchase purchase);

        void onConsumeAsyncFinished(boolean isSuccess, Purchase purchase);
    }
}
