/*
 * Process-wide singleton that holds the user's subscription state and the billing helpers the
 * subscription screen needs. The last purchase is stored with SharedPreferencesUtil under
 * PURCHASE_KEY. isSubscribe reads it lazily once and afterwards trusts the in-memory flag, which
 * putPurChase keeps current. sync reduces a billing inventory to one owned purchase and stores it.
 * A date stamp in a separate preferences file tracks whether a sync already ran today, and the
 * billing public key is read from an encrypted asset decrypted in memory.
 */
package com.melmemex.simple.subscribe;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

import com.melmemex.simple.AppConfig;
import com.melmemex.util.CipherUtil;
import com.melmemex.util.CommonUtil;
import com.melmemex.util.SharedPreferencesUtil;
import com.ufotosoft.billing.util.Inventory;
import com.ufotosoft.billing.util.Purchase;
import com.ufotosoft.common.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SubscribeManager {
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
    private static volatile SubscribeManager _instance;
    private static final String SP_SUBSCRIBE = "sp_subscribe";
    private static final String PURCHASE_KEY = "purchase_key";
    private static final String SYNC_TIME = "sync_time";
    private boolean isSubscribe = false;
    /**
     * Cleared after the first storage read and never set back to true here, so later isSubscribe
     * calls return the cached flag.
     */
    private boolean needUpdate = true;


    public static SubscribeManager getInstance(){
        if (_instance == null) {
            synchronized (SubscribeManager.class) {
                _instance = new SubscribeManager();
            }
        }
        return _instance;
    }

    public boolean isSubscribe() {
        return isSubscribe(AppConfig.getInstance().appContext);
    }

    public boolean isSubscribe(Context context) {
        LogUtils.d("SubscribeManager", "needUpdate=" +needUpdate);
        if (needUpdate) {
            isSubscribe = hasPurchase(context);
            needUpdate = false;
        }
        return isSubscribe;
    }


    /**
     * Owned only when a stored purchase exists and reports hasPurchased; a missing or unreadable
     * entry counts as not subscribed.
     */
    private boolean hasPurchase(Context context) {

        Purchase purchase = SharedPreferencesUtil.getObject(context, PURCHASE_KEY, Purchase.class);
        LogUtils.d("SubscribeManager", "purchase=" +purchase);
        return purchase != null && purchase.hasPurchased();
    }

    /**
     * Stores p as given and sets the cached flag to match; a null p clears the flag.
     */
    public void putPurChase(Context context,Purchase p){
        SharedPreferencesUtil.putObject(context, PURCHASE_KEY, p);
        if (p != null && p.hasPurchased()){
            isSubscribe = true;
        }else{
            isSubscribe = false;
        }
    }


    /**
     * Scans every purchase and keeps the last one, in list order, whose SKU is one of the four
     * accepted ids and that reports hasPurchased. When none qualifies, null is stored, which
     * clears the subscription. A null inventory changes nothing.
     */
    public void sync(Inventory inventory) {
        LogUtils.d("SubscribeManager", "start sync");
        if (inventory != null) {
            Purchase p = null;
            List<Purchase> all = inventory.getAllPurchases();
            for (Purchase item : all) {
                if (item != null &&
                        (item.getSku().equals("1000d") || item.getSku().equals("vip_month")
                        || item.getSku().equals("vip_month_3") || item.getSku().equals("vip_month_12"))) {
                    if (item.hasPurchased()) {
                        p = item;
                    }
                }
            }
            LogUtils.d("SubscribeManager", "p not null");
            SubscribeManager.getInstance().putPurChase(AppConfig.getInstance().appContext, p);
        }
    }

    /**
     * Compares the saved stamp with today's "yyyy.MM.dd" string, so it returns true at most until
     * saveSyncTime runs on the same date; with no saved stamp it returns true.
     */
    public boolean isNeedUpdate(Context context) {
        return !context.getSharedPreferences(SP_SUBSCRIBE, Context.MODE_PRIVATE).getString(SYNC_TIME, "").equals(getCurrentTime());
    }


    public void saveSyncTime(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_SUBSCRIBE, Context.MODE_PRIVATE).edit();
        edit.putString(SYNC_TIME, getCurrentTime());
        SharedPreferencesCompat.EditorCompat.getInstance().apply(edit);
    }


    /**
     * Day granularity in the device's default time zone, for example "2024.03.07"; the format is
     * shared by isNeedUpdate and saveSyncTime, so their strings compare equal within one day.
     */
    public static String getCurrentTime() {
        Date date = new Date();
        return format.format(date);
    }






    /**
     * Reads the decrypted stream in 512-character chunks into a string. Any exception yields null,
     * and both streams are closed either way.
     */
    public String
    getBase64EncodedPublicKey(Context context) {
        InputStream src = null;
        InputStreamReader reader = null;
        String base64EncodedPublicKey = null;
        try {
            src = openFileInputStream(context, "a");
            reader = new InputStreamReader(src);

            StringBuilder sb = new StringBuilder();
            char[] b = new char[512];
            int n;
            // Read characters from the stream and store them
            // in the StringBuilder.
            while ((n = reader.read(b)) > 0) {
                sb.append(b, 0, n);
            }
            base64EncodedPublicKey = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtil.closeSilently(reader);
            CommonUtil.closeSilently(src);
        }
        return base64EncodedPublicKey;
    }


    /**
     * An absolute path is read directly without decryption; if that file is missing, the same path
     * is tried as an asset instead. Asset content is decrypted fully into memory, and the returned
     * stream holds whatever bytes were written before any error, possibly none.
     */
    private InputStream openFileInputStream(Context context, String filepath) {
        CipherUtil cipher = new CipherUtil();
        if (filepath.startsWith("/")) {
            try {
                return new FileInputStream(filepath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        InputStream realInputStream = null;
        try {
            realInputStream = context.getAssets().open(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            cipher.decrypt(realInputStream, out, "PLACEHOLDER_PASSWORD");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        CommonUtil.closeSilently(out);
        CommonUtil.closeSilently(realInputStream);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
