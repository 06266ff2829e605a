/*
 * Shows a subscription screen with three plan rows and a buy button, and drives a Google Play
 * subscription purchase through InAppBillingManager. onCreate wires the views with quarterly
 * preselected, then creates the billing manager only when the network is up. Its init callback
 * starts a background SKU query, and the prices are turned into per-month amounts on the main
 * thread. Row clicks update mLastSelectItem and mSelectSku together, and the buy button orders
 * mSelectSku unless the cached inventory shows it owned. A successful purchase is saved through
 * SubscribeManager and broadcast, then the screen closes; finish also destroys the billing
 * manager.
 */
package com.melmemex.simple.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.melmemex.onevent.OnEvent_2_61;
import com.melmemex.onevent.OnEvent_2_62;
import com.melmemex.simple.AppConfig;
import com.melmemex.simple.BaseActivity;
import com.melmemex.simple.R;
import com.melmemex.simple.route.Activity;
import com.melmemex.util.CommonUtil;
import com.melmemex.util.DensityUtil;
import com.melmemex.util.ToastUtil;
import com.melmemex.util.Util;
import com.ufotosoft.billing.InAppBillingManager;
import com.ufotosoft.billing.util.Inventory;
import com.ufotosoft.billing.util.Purchase;
import com.ufotosoft.billing.util.SkuDetails;
import com.ufotosoft.common.utils.ToastUtils;
import com.ufotosoft.common.utils.UIUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Activity(path = "subsribeact")
public class SubscribeActivity extends BaseActivity implements View.OnClickListener {
    public static final int RC_REQUEST = 10001;// 支付请求码
    public static final String SKU_1 = "vip_month";
    public static final String SKU_2 = "vip_month_3";
    public static final String SKU_3 = "vip_month_12";
    /**
     * Filled once by the static block; syncProductInfo queries exactly these SKUs, in monthly,
     * quarterly, annual order.
     */
    public static ArrayList<String> skuList = new ArrayList<String>();

    static {
        skuList.add("vip_month");//subscribe_monthly
        skuList.add("vip_month_3");//quarterly
        skuList.add("vip_month_12");//annually
    }

    /**
     * Written only by the billing init callback; order refuses to launch while it is false,
     * including when billing was never created because the device was offline.
     */
    private boolean isInitSuccess;

    private TextView mPurchaseBtn;
    private PurchaseItemView mMonthly;
    private PurchaseItemView mQuarterly;
    private PurchaseItemView mAnnual;
    /**
     * The currently highlighted row, which setSelectItemView deselects before highlighting the
     * next one; starts as mQuarterly to match the SKU_2 default of mSelectSku.
     */
    private PurchaseItemView mLastSelectItem;
    private String mSelectSku = SKU_2;

    InAppBillingManager billingManager;
    SubscribeManager subscribeManager;
    /**
     * Set only after a successful inventory query; while it is null the buy click skips the
     * already-owned check.
     */
    private Inventory mInventory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime(SubscribeActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscribe);
        subscribeManager = SubscribeManager.getInstance();

        // initControl must run first because the billing callbacks write prices into the row views
        // it looks up.
        initControl();
        initBilling();
    }

    private void initControl() {
        mPurchaseBtn = (TextView) findViewById(R.id.tv_purchase);
        mPurchaseBtn.setOnClickListener(this);
        mMonthly = (PurchaseItemView) findViewById(R.id.pur_item_view_monthly);
        mQuarterly = (PurchaseItemView) findViewById(R.id.pur_item_view_quarterly);
        mAnnual = (PurchaseItemView) findViewById(R.id.pur_item_view_annual);

        // The "..." price stays as a placeholder until showProductDetail receives store prices; if
        // the query fails or returns null it is never replaced.
        mMonthly.setPurchaseData(PurchaseItemView.PURCHASE_MONTHLY, R.string.subscribe_monthly, "...", "");
        mMonthly.setOnClickListener(this);

        mQuarterly.setPurchaseData(PurchaseItemView.PURCHASE_QUARTERLY, R.string.subscribe_quarterly, "...", "");
        mQuarterly.setOnClickListener(this);
        //default quarterly
        mQuarterly.setPurchaseSelected(true);
        mQuarterly.setMostPopular(PurchaseItemView.PURCHASE_QUARTERLY);

        mLastSelectItem = mQuarterly;
        mAnnual.setPurchaseData(PurchaseItemView.PURCHASE_ANNUAL, R.string.subscribe_quarterly, "...", "");
        mAnnual.setOnClickListener(this);

        // Both the close icon and the outer background close the screen without animation.
        findViewById(R.id.pur_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithoutAnim();
            }
        });
        findViewById(R.id.act_sub_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithoutAnim();
            }
        });

        // consume clicks on the content so they don't close the page
        findViewById(R.id.sub_context_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // On screens 480 px wide or narrower, the content gets a fixed width of the screen width
        // minus 19 dp on each side, with its height wrapping the content.
        if (mConfig.screenWidth <= 480) {
            RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.sub_context_rl);
            contentLayout.getLayoutParams().width = mConfig.screenWidth - DensityUtil.dip2px(this, 19) * 2;
            contentLayout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }

    }


    /**
     * 初始化Google内购
     */
    private void initBilling() {
        //网络可用才启动支付
        if (CommonUtil.isNetworkAvailable(SubscribeActivity.this)) {

            // The key is read from an encrypted asset and can be null if that read fails; it is
            // handed to the billing manager as is.
            String key = subscribeManager.getBase64EncodedPublicKey(this);
            billingManager = new InAppBillingManager(this, key, new InAppBillingManager.OnAppBillingListener() {
                @Override
                public void onInitFinished(boolean isSuccess) {
                    isInitSuccess = isSuccess;//初始化状态，如果成功就可以启动购买流程
                    //尝试先同步一次
                    if (isSuccess) {
                        syncProductInfo();
                    }
                }

                @Override
                public void onQueryInventoryFinished(final boolean isSuccess, final Inventory inventory) {
                    // A successful query persists the owned subscription through SubscribeManager
                    // and keeps the inventory for the buy-button check.
                    if (isSuccess) {
                        SubscribeManager.getInstance().sync(inventory);
                        mInventory = inventory;
                    }
                }

                @Override
                public void onPurchaseFinished(boolean isSuccess, final Purchase purchase) {
                    Map<String, String> argMap = new HashMap<>();
                    String typeCode = "buy";
                    // onSubSuccess runs only for a non-null purchase that reports hasPurchased;
                    // the analytics event is sent in every case with typeCode "buy" or "recover".
                    if (isSuccess) {
                        if (purchase != null && purchase.hasPurchased()) {
                            onSubSuccess(purchase);
                            typeCode = "recover";
                        }
                    }
                    OnEvent_2_61.onEventWithArgs(SubscribeActivity.this, "setting_ad_buy_click", "buy_or_recover", typeCode);
                }

                @Override
                public void onConsumeAsyncFinished(boolean isSuccess, Purchase purchase) {

                }
            });

        }
    }

    /**
     * Saves the purchase, turns on the VIP flag in AppConfig and broadcasts an app-wide action
     * before finishing, which also destroys the billing manager.
     */
    private void onSubSuccess(Purchase purchase) {
        Log.e("SubscribeActivity", "******onSubSuccess********");
        SubscribeManager.getInstance().putPurChase(this, purchase);
        AppConfig.getInstance().setVipAds(true);
        sendBroadcast(new Intent("com.melmemex.simple.pay.for.ad.success"));

        finish();
    }

    private void syncProductInfo() {
        // getSkuDetails runs on a background thread, and its result is posted back to the main
        // thread because showProductDetail touches views. The null check covers a manager that
        // finish has already cleared.
        UIUtils.postToSub(new Runnable() {
            @Override
            public void run() {
                if (billingManager != null) {
                    final List<SkuDetails> skuDetails = billingManager.getSkuDetails(
                            getPackageName(), "subs", skuList);
                    if (skuDetails != null) {
                        UIUtils.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                showProductDetail(skuDetails);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Each returned SKU is matched by id. Monthly shows the store price per month with empty
     * savings text. Quarterly and annual divide the total by 3 or 12, and their savings text comes
     * from the SKU description through the subscribe_btn_off format, upper-cased.
     */
    private void showProductDetail(List<SkuDetails> skuDetails) {

        for (SkuDetails skuDetail : skuDetails) {
            if (SKU_1.equals(skuDetail.getSku())) { //monthly
                if (!TextUtils.isEmpty(skuDetail.getPrice())) {
                    mMonthly.setPrice(skuDetail.getPrice() + "/" + getString(R.string.subscribe_mo));
                    mMonthly.setSave("");
                }

            } else if (SKU_2.equals(skuDetail.getSku())) { //quarterly
                if (!TextUtils.isEmpty(skuDetail.getPrice())) {
                    // Example: "$29.99" gives firstIndex 1 and getPrice("29.99", 3) = 9.9966…,
                    // which "##0.00" turns into "10.00", so the row shows "$10.00/" plus
                    // subscribe_mo. Only the text before the first digit is kept as a prefix, so a
                    // currency written after the number is dropped.
                    int firstIndex = getNumericIndex(skuDetail.getPrice());
                    float price = getPrice(skuDetail.getPrice().substring(firstIndex), 3);
                    // -1 marks a failed parse; the full store price is then shown unchanged with
                    // the per-month suffix.
                    if (price != -1) {
                        String format = new DecimalFormat("##0.00").format(price);
                        mQuarterly.setPrice(skuDetail.getPrice().substring(0, firstIndex) + format + "/" + getString(R.string.subscribe_mo));
                    } else {
                        mQuarterly.setPrice(skuDetail.getPrice() + "/" + getString(R.string.subscribe_mo));
                    }
                }

                if (!TextUtils.isEmpty(skuDetail.getDescription())) {
                    mQuarterly.setSave(String.format(getString(R.string.subscribe_btn_off), "" + skuDetail.getDescription()).toUpperCase());
                }
            } else if (SKU_3.equals(skuDetail.getSku())) { //annually
                if (!TextUtils.isEmpty(skuDetail.getPrice())) {
                    int firstIndex = getNumericIndex(skuDetail.getPrice());
                    float price = getPrice(skuDetail.getPrice().substring(firstIndex), 12);
                    if (price != -1) {
                        String format = new DecimalFormat("##0.00").format(price);
                        mAnnual.setPrice(skuDetail.getPrice().substring(0, firstIndex) + format + "/" + getString(R.string.subscribe_mo));
                    } else {
                        mAnnual.setPrice(skuDetail.getPrice() + "/" + getString(R.string.subscribe_mo));
                    }
                }

                if (!TextUtils.isEmpty(skuDetail.getDescription())) {
                    mAnnual.setSave(String.format(getString(R.string.subscribe_btn_off), "" + skuDetail.getDescription()).toUpperCase());
                }
            }
        }

    }

    /**
     * Parses with the default-locale number format, which reads the leading number and ignores the
     * text after it, then divides by count. It returns -1 on ParseException. For example,
     * getPrice("59.99", 12) gives about 4.999, which the caller shows as "5.00".
     */
    private float getPrice(String subPrice, int count) {
        float price = -1;
        NumberFormat nf = NumberFormat.getNumberInstance();

        try {
            price = Float.valueOf(nf.parse(subPrice).floatValue()) / count;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * Returns the index of the first ASCII digit, or -1 when there is none; for example "US$4.99"
     * gives 3.
     */
    public int getNumericIndex(String sourceString) {
        int numericIndex = -1;
        String numericString = "0123456789";

        for (int number = 0; number < sourceString.length(); number++) {
            if (numericString.indexOf(sourceString.charAt(number)) != -1) {
                numericIndex = number;//第一个数字字符在源字符串中的位置
                break;
            }
        }
        return numericIndex;
    }

    @Override
    public void onClick(View v) {
        // Each row click sets both the highlight and mSelectSku, so the buy button always orders
        // the row shown as selected.
        switch (v.getId()) {
            case R.id.pur_item_view_monthly:
                setSelectItemView(mMonthly, PurchaseItemView.PURCHASE_MONTHLY);
                mSelectSku = SKU_1;
                break;
            case R.id.pur_item_view_quarterly:
                setSelectItemView(mQuarterly, PurchaseItemView.PURCHASE_QUARTERLY);
                mSelectSku = SKU_2;
                break;
            case R.id.pur_item_view_annual:
                setSelectItemView(mAnnual, PurchaseItemView.PURCHASE_ANNUAL);
                mSelectSku = SKU_3;
                break;
            case R.id.tv_purchase:
                // The offline check comes before the analytics event, so offline taps are not
                // counted.
                if (!Util.isNetworkAvailable(this)) {
                    //网络不可用时，只提示网络错误
                    ToastUtil.showShortToast(SubscribeActivity.this, R.string.common_network_error);
                    return;
                }

                String typeCode = "";
                // Maps the SKU to an analytics label; the default branch also reports "quarter".
                switch (mSelectSku) {
                    case SKU_1:
                        typeCode = "monty";
                        break;
                    case SKU_2:
                        typeCode = "quarter";
                        break;
                    case SKU_3:
                        typeCode = "year";
                        break;
                    default:
                        typeCode = "quarter";
                        break;
                }

                OnEvent_2_61.onEventWithArgs(SubscribeActivity.this, "subscribe_page_buybtn_click", "type", typeCode);
                // If the inventory shows the chosen SKU as purchased, the tap ends here without a
                // new purchase flow.
                if (mInventory != null) {
                    Purchase purchase = mInventory.getPurchase(mSelectSku);
                    if (purchase != null && purchase.hasPurchased()) {
                        return;
                    }
                }
                order(mSelectSku);
                break;
        }
    }

    /**
     * Deselects the previous row first, which hides its badge, then selects the new row and sets
     * its badge. Re-clicking the selected row deselects it and selects it again, so it ends
     * selected.
     */
    private void setSelectItemView(PurchaseItemView purchaseItemView, String duration) {
        if (mLastSelectItem != null) {
            mLastSelectItem.setPurchaseSelected(false);
        }

        mLastSelectItem = purchaseItemView;
        mLastSelectItem.setPurchaseSelected(true);
        mLastSelectItem.setMostPopular(duration);
    }

    /**
     * 启动订阅购买流程
     */
    public void order(String sku) {
        // Does nothing while offline. Shows the network error when billing init failed, and
        // otherwise launches with RC_REQUEST so onActivityResult can route the result back.
        if (CommonUtil.isNetworkAvailable(SubscribeActivity.this)) {
            if (!isInitSuccess) {
                ToastUtils.showShortToast(this, R.string.common_network_error);
            } else if (billingManager != null) {
                billingManager.launchSubscriptionPurchaseFlow(SubscribeActivity.this, sku, RC_REQUEST);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithoutAnim();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime(SubscribeActivity.class.getName());
        super.onResume();

        String from = getIntent().getStringExtra("from");

        //事件通知页面显示
        if (!TextUtils.isEmpty(from)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("from", from);

            OnEvent_2_62.onEventWithArgs(this, "subscribe_page_show", map);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (billingManager != null) {
            billingManager.destroy();
            billingManager = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing manager gets the result first; super receives only the results it reports as
        // not handled, and nothing is forwarded once the manager is null.
        if (billingManager != null
                && !billingManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(SubscribeActivity.class.getName());
        super.onStart();
    }
}
