/*
 * Covers the subscription page opened from the camera and the SubscribeManager behind it, against
 * the billing library's InAppBillingManager store account. Purchases recorded there are cleared
 * after every test, so a buy in one test cannot make another test's user a subscriber. Analytics
 * events are read back from the log tag OnEvent, and the network is cut through the connectivity
 * shadow.
 */
package com.melmemex.simple.subscribe;

import static com.melmemex.simple.camera.CameraActivityTest.click;
import static com.melmemex.shop.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.melmemex.simple.AppConfig;
import com.melmemex.simple.R;
import com.melmemex.util.SharedPreferencesUtil;
import com.ufotosoft.billing.InAppBillingManager;
import com.ufotosoft.billing.util.Inventory;
import com.ufotosoft.billing.util.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {
    @After
    public void emptyTheStoreAccount() {
        InAppBillingManager.clearPurchases();
    }

    private static SubscribeActivity open() {
        return Robolectric.buildActivity(SubscribeActivity.class, new Intent().putExtra("from", "camera")).setup().get();
    }

    private static String text(View tile, int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    /**
     * Returns the newest OnEvent log message; it throws when nothing has been logged under that
     * tag.
     */
    private static String lastEvent() {
        return ShadowLog.getLogsForTag("OnEvent").get(ShadowLog.getLogsForTag("OnEvent").size() - 1).msg;
    }

    @Test
    public void opensWithTheQuarterlyPlanChosenAndClosesOnATapOutside() {
        SubscribeActivity page = open();
        View quarterly = page.findViewById(R.id.pur_item_view_quarterly);
        // The page opens with the quarterly tile selected and labelled most popular, while the
        // annual tile's period reads "months".
        assertTrue(quarterly.findViewById(R.id.pur_title).isSelected());
        assertEquals("Most popular", text(quarterly, R.id.txt_most_popular));
        assertEquals("months", text(page.findViewById(R.id.pur_item_view_annual), R.id.pur_date));
        assertEquals(320 - 38, page.findViewById(R.id.sub_context_rl).getLayoutParams().width);
        assertTrue(lastEvent().contains("subscribe_page_show") && lastEvent().contains("from=camera"));

        // A tap on the content box keeps the page open; only a tap on the surrounding act_sub_rl
        // closes it.
        click(page.findViewById(R.id.sub_context_rl));
        assertFalse(page.isFinishing());
        click(page.findViewById(R.id.act_sub_rl));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pricesComeFromTheStoresCatalogPerMonth() throws Exception {
        final SubscribeActivity page = open();
        // Prices arrive asynchronously from the store catalog, so the test polls until the annual
        // price holds "$" before checking all tiles.
        waitFor(() -> text(page.findViewById(R.id.pur_item_view_annual), R.id.pur_price).contains("$"));
        assertEquals("$4.99/mo", text(page.findViewById(R.id.pur_item_view_monthly), R.id.pur_price));
        assertEquals("$3.99/mo", text(page.findViewById(R.id.pur_item_view_quarterly), R.id.pur_price));
        assertEquals("SAVE 20%", text(page.findViewById(R.id.pur_item_view_quarterly), R.id.pur_save));
        assertEquals("$2.99/mo", text(page.findViewById(R.id.pur_item_view_annual), R.id.pur_price));
        // 12 is the position of the first digit in "Price (USD) 11.97": the twelve characters
        // before it are "Price (USD) ".
        assertEquals(12, page.getNumericIndex("Price (USD) 11.97"));
    }

    @Test
    public void aBuyEndsUnpaidUnlessTheStoreHoldsThePurchase() {
        SubscribeActivity page = open();
        // Tapping a tile moves the selection, so monthly becomes selected and quarterly loses it.
        click(page.findViewById(R.id.pur_item_view_monthly));
        assertTrue(page.findViewById(R.id.pur_item_view_monthly).findViewById(R.id.pur_title).isSelected());
        assertFalse(page.findViewById(R.id.pur_item_view_quarterly).findViewById(R.id.pur_title).isSelected());

        // With no purchase held by the store, buying logs a buy event but leaves the page open and
        // the user neither VIP nor subscribed.
        click(page.findViewById(R.id.tv_purchase));
        assertTrue(lastEvent().contains("buy_or_recover=buy"));
        assertFalse(page.isFinishing());
        assertFalse(AppConfig.getInstance().isVipAds());
        assertFalse(SubscribeManager.getInstance().isSubscribe());

        // With no active network, the purchase button shows the common network-error toast.
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(page.findViewById(R.id.tv_purchase));
        assertEquals(page.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPurchaseOnTheStoreAccountMakesTheUserASubscriber() {
        SubscribeActivity page = open();
        // A purchase recorded before the buy makes the annual buy succeed: the page finishes, both
        // flags turn on, and the first broadcast sent carries the pay-for-ad success action.
        InAppBillingManager.recordPurchase(new Purchase("vip_month_12", Purchase.STATE_PURCHASED));
        click(page.findViewById(R.id.pur_item_view_annual));
        click(page.findViewById(R.id.tv_purchase));
        assertTrue(page.isFinishing());
        assertTrue(AppConfig.getInstance().isVipAds());
        assertTrue(SubscribeManager.getInstance().isSubscribe());
        assertEquals("com.melmemex.simple.pay.for.ad.success",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void theManagerKeepsThePurchasedSubscriptionAndOneSyncADay() {
        Context context = RuntimeEnvironment.getApplication();
        SubscribeManager manager = SubscribeManager.getInstance();
        Inventory inventory = new Inventory();
        // The inventory holds a "1000d" purchase with state 1 and a purchased vip_month_3; syncing
        // keeps vip_month_3 under purchase_key and marks the user subscribed.
        inventory.addPurchase(new Purchase("1000d", 1));
        inventory.addPurchase(new Purchase("vip_month_3", Purchase.STATE_PURCHASED));
        manager.sync(inventory);
        assertTrue(manager.isSubscribe(context));
        assertEquals("vip_month_3", SharedPreferencesUtil.getObject(context, "purchase_key", Purchase.class).getSku());
        // Syncing an empty inventory ends the subscription and removes the stored purchase.
        manager.sync(new Inventory());
        assertFalse(manager.isSubscribe(context));
        assertEquals(null, SharedPreferencesUtil.getObject(context, "purchase_key", Purchase.class));

        // A sync is needed until saveSyncTime records one; right after that, isNeedUpdate reports
        // false.
        assertTrue(manager.isNeedUpdate(context));
        manager.saveSyncTime(context);
        assertFalse(manager.isNeedUpdate(context));
    }
}
