/*
 * Static helpers that track filter launch counts and collage/filter unlock flags in
 * SharedPreferences, build several dialogs (easter egg, a five-star rating dialog with a feedback
 * page, and an update prompt), cache the billing inventory and its purchased SKUs, and hold an
 * in-memory challenge switch. State lives in a few named preference files plus three static
 * fields. The rating dialog's listeners share the static rate: each star click sets it and the
 * confirm button reads it. openResourceLock writes the flags that isCollageUnlock reads, so
 * initCollageLock can replay earlier unlocks into the collage and filter factories when it runs.
 */
package com.melmemex.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmemex.beautycontest.presenter.impl.SimpleGetCompageInfoPresenterImpl;
import com.melmemex.collage.CollageFactory;
import com.melmemex.filter.FilterFactory;
import com.melmemex.onevent.OnEvent_2_19;
import com.melmemex.simple.AppConfig;
import com.melmemex.stat.StatApi;
import com.ufotosoft.R;
import com.ufotosoft.billing.util.Inventory;
import com.ufotosoft.billing.util.Purchase;
import com.ufotosoft.service.update.CheckUpdateInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SelfieUtil {
    /**
     * Star count picked in the rating dialog, from 0 to 5, where 0 means no star is chosen yet.
     * Because it is static, one value is shared by every dialog that showLikeAppDialog builds.
     */
    private static int rate = 0;
    /**
     * One presenter instance, reused by every getBeautyContestPostOpened call.
     */
    private static SimpleGetCompageInfoPresenterImpl mSimpleGetCompageInfoPresenterImpl = new SimpleGetCompageInfoPresenterImpl();
    /**
     * Starts true and changes only through setChallengeOpen. It is never persisted, so each new
     * process starts with it open again.
     */
    private static boolean isChallengeOpen = true;

    /**
     * Keeps launch counters in the "isFilterUnlocked" preference file. The first call seeds a
     * timestamp, a total count of 1 and a locked flag. Later calls update the counters only while
     * that flag is false. This method never sets the flag to true itself.
     */
    public static void initFilterLockVariable(Context context,unlockFilterCallBack callback){
        SharedPreferences usagePreference = context.getSharedPreferences("isFilterUnlocked", Context.MODE_PRIVATE);
        long lastFilterLaunchTime = usagePreference.getLong("lastFilterLaunchTime", 0);
        SharedPreferences.Editor editor = usagePreference.edit();
        // The cleared name list is written at once, whether or not the counters below change.
        if (AppConfig.getInstance().isFirstLoadAfterUpdate("newFilterNameListNew")) {
            editor.putString("newFilterNameList", "");
            editor.apply();
        }
        // getLong returns the default 0 when the key is absent, so this branch runs only while no
        // launch time has been stored yet.
        if (lastFilterLaunchTime == 0 ) {
            editor.putLong("lastFilterLaunchTime", System.currentTimeMillis());
            editor.putInt("launchFilterCount", 1);
            editor.putBoolean("isFilterUnlocked", false);
            editor.apply();
        } else {
            // Once the stored flag is true, nothing below runs, and the counters and timestamp
            // stay frozen at their last values.
            if (!usagePreference.getBoolean("isFilterUnlocked", false)) {
                long currentTime = System.currentTimeMillis();
                // Both reads default to 1, matching the value the first-launch branch would have
                // written.
                int launchFilterCount = usagePreference.getInt("launchFilterCount", 1);
                launchFilterCount += 1;
                int launchFilterCountByDay = usagePreference.getInt("launchFilterCountByDay", 1);
                // The day counter moves in one of three ways. If isNextDayLaunch is true, it goes
                // up by one, e.g. a stored 3 becomes 4. Otherwise, if isTodayLaunch is false, it
                // drops back to 1. If neither helper matches, it is left unwritten.
                if (Util.isNextDayLaunch(lastFilterLaunchTime, currentTime)) {
                    launchFilterCountByDay += 1;
                    editor.putInt("launchFilterCountByDay", launchFilterCountByDay);
                } else if (!Util.isTodayLaunch(lastFilterLaunchTime, currentTime)) {
                    launchFilterCountByDay = 1;
                    editor.putInt("launchFilterCountByDay", launchFilterCountByDay);
                }
                // The total count and timestamp are written on every locked call, even when the
                // day counter was left alone, so the next call compares against this launch.
                editor.putInt("launchFilterCount", launchFilterCount);
                editor.putLong("lastFilterLaunchTime", currentTime);
                editor.apply();
            }
        }
    }


    /**
     * Re-applies stored unlocks, e.g. at startup, for the two lock types. openResourceLock
     * rewrites the already-true flag and reopens the factory lock.
     */
    public static void initCollageLock(Context mContext) {
        if (isCollageUnlock(mContext,1))
            openResourceLock(mContext,1);
        if (isCollageUnlock(mContext,2))
            openResourceLock(mContext,2);
    }

    /**
     * Type 1 reads the Facebook collage key and type 2 reads the share key, both in the
     * "isCollageUnlocked" file. Any other type returns false.
     */
    public static boolean isCollageUnlock(Context mContext, int type){
        boolean result = false;
        SharedPreferences sp = mContext.getSharedPreferences("isCollageUnlocked", Context.MODE_PRIVATE);
        switch (type) {
            case 1:
                result = sp.getBoolean("isCollageFaceBookUnlocked", false);
                break;
            case 2:
                result =  sp.getBoolean("filterShareToUnlock", false);
                break;
        }
        return result;
    }

    /**
     * The flag is persisted before the factory lock is opened, so initCollageLock can restore the
     * unlock later. Types other than 1 or 2 do nothing. Keys must stay in step with
     * isCollageUnlock.
     */
    public static void openResourceLock(Context mContext, int type){
        SharedPreferences sp = mContext.getSharedPreferences("isCollageUnlocked", Context.MODE_PRIVATE);
        switch (type) {
            case 1:
                sp.edit().putBoolean("isCollageFaceBookUnlocked", true).apply();
                CollageFactory.getInstance(mContext).openFacebookLock();
                break;
            case 2:
                sp.edit().putBoolean("filterShareToUnlock", true).apply();
                FilterFactory.openShareLock();
                break;
            default:
                break;
        }
    }

    /**
     * The "get it" button only dismisses the dialog. The callback runs from the dismiss listener,
     * so it also fires when the dialog is cancelled with back, because a cancel ends in a dismiss.
     */
    public static void showEasterEggOpenDialog(Context c, easterEggOpenCallBack callback) {
        Dialog dialog = new Dialog(c, R.style.Theme_dialog);
        dialog.setContentView(com.melmemex.simple.R.layout.dialog_easter_egg_open);
        dialog.findViewById(com.melmemex.simple.R.id.btn_get_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onEasterEggDialogDismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a two-page dialog. On the rating page, star taps set rate and swap the texts. Confirm
     * sends ratings above 3 to a store page when the network check passes. Otherwise it switches
     * to a feedback page of five toggle rows, and submit reports them as 0/1 flags.
     */
    public static void showLikeAppDialog(final Activity context, final boolean move2App) {
        final SharedPreferences preferences = context.getSharedPreferences(
                "likeapp20151130", Context.MODE_PRIVATE);
        final Dialog dialog = new Dialog(context, R.style.Theme_dialog);
        dialog.setContentView(com.melmemex.simple.R.layout.dialog_like_app);
        // Reset because rate is static and may still hold the last dialog's choice, which confirm
        // would otherwise accept without a tap.
        rate = 0;

        final TextView tvRate = (TextView) dialog.findViewById(com.melmemex.simple.R.id.tv_rate);
        final TextView title1 = (TextView) dialog.findViewById(com.melmemex.simple.R.id.dialog_text_title1);
        final TextView title2 = (TextView) dialog.findViewById(com.melmemex.simple.R.id.dialog_text_title2);
        final TextView faceTxt123 = (TextView) dialog.findViewById(com.melmemex.simple.R.id.txt_face123);
        final TextView faceTxt45 = (TextView) dialog.findViewById(com.melmemex.simple.R.id.txt_face45);
        final ImageView star1 = (ImageView) dialog.findViewById(R.id.star1);
        final ImageView star2 = (ImageView) dialog.findViewById(R.id.star2);
        final ImageView star3 = (ImageView) dialog.findViewById(R.id.star3);
        final ImageView star4 = (ImageView) dialog.findViewById(R.id.star4);
        final ImageView star5 = (ImageView) dialog.findViewById(R.id.star5);


        tvRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm ignores taps until a star has been chosen. After that, likeappOk is
                // stored as true whatever the rating.
                if (rate != 0) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("likeappOk", true);
                    editor.apply();
                    // Both conditions must hold for the store path. For example, rate 5 with
                    // checkNetworkShowAlert returning false falls to the else branch and shows the
                    // feedback page, as a rating of 2 would.
                    if (rate > 3 && Util.checkNetworkShowAlert(context)) {
                        try {
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent gotoMarket = new Intent();

                            // When the Play Store package is installed, the market URI is aimed at
                            // its component directly. Otherwise an implicit ACTION_VIEW lets any
                            // handler take it. If either start throws ActivityNotFoundException,
                            // dismiss is skipped: the dialog stays open and a toast is shown.
                            if (CommonUtil.isAppInstalled(context, "com.android.vending")) {
                                gotoMarket.setData(uri);
                                gotoMarket.setComponent(new ComponentName(
                                        "com.android.vending",
                                        "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                                context.startActivity(gotoMarket);
                            } else {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            }
                            dialog.dismiss();
                        } catch (ActivityNotFoundException anfe) {
                            Toast.makeText(context, com.melmemex.common.R.string.text_not_installed_market_app, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Shows the feedback page and hides the rating page inside the same
                        // dialog, which stays open.
                        dialog.findViewById(com.melmemex.simple.R.id.rl_123_page).setVisibility(View.VISIBLE);
                        dialog.findViewById(com.melmemex.simple.R.id.rl_rate_page).setVisibility(View.INVISIBLE);
                    }
                    // The "sure" event is logged after either branch, including when the store
                    // launch threw and showed the toast.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("click_button", "sure");
                    StatApi.onEvent(context, "page_event", map);

                    // Any exception from this rating event is caught here, so a failure in the
                    // event call does not escape the click handler.
                    try {
                        HashMap<String, String> starRate = new HashMap<>();
                        starRate.put("star_name", "" + rate);
                        OnEvent_2_19.onEventWithArgs(context, "evaluate_dialog_rate_click", starRate);
                    } catch (Exception e) {
                    }
                }
            }
        });

        dialog.findViewById(com.melmemex.common.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Stars 1 to 3 share one layout. The per-star text goes in faceTxt123, the button label
        // becomes the feedback string, and stars up to the tapped one are drawn pressed. For
        // example, tapping star 1 presses only star 1 and sets rate to 1.
        star1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                faceTxt123.setVisibility(View.VISIBLE);
                faceTxt45.setVisibility(View.INVISIBLE);
                title1.setVisibility(View.INVISIBLE);
                title2.setVisibility(View.INVISIBLE);
                tvRate.setTextColor(context.getResources().getColor(com.melmemex.common.R.color.dialog_buttom_text));
                tvRate.setText(com.melmemex.common.R.string.setting_feed_back);
                faceTxt123.setText(com.melmemex.common.R.string.dialog_rate_star1);
                faceTxt123.setVisibility(View.VISIBLE);

                star1.setImageResource(com.melmemex.simple.R.drawable.rate_star_press);
                star2.setImageResource(com.melmemex.simple.R.drawable.rate_star_normal);
                star3.setImageResource(com.melmemex.simple.R.drawable.rate_star_normal);
                star4.setImageResource(com.melmemex.simple.R.drawable.rate_star_normal);
                star5.setImageResource(com.melmemex.simple.R.drawable.rate_star_normal);
                rate = 1;
            }
        });
        // Same as star 1, but with its own text and stars 1 and 2 pressed, so rate becomes 2.
        star2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                faceTxt123.setVisibility(View.VISIBLE);
                faceTxt45.setVisibility(View.INVISIBLE);
                title1.setVisibility(View.INVISIBLE);
                title2.setVisibility(View.INVISIBLE);
                tvRate.setTextColor(context.getResources().getColor(com.melmemex.common.R.color.dialog_buttom_text));
                tvRate.setText(com.melmemex.common.R.string.setting_feed_back);
                faceTxt123.setText(com.melmemex.common.R.string.dialog_rate_star2);
                faceTxt123.setVisibility(View.VISIBLE);

                star1.setImageResource(com.melmemex.simple.R.drawable.rate_star_press);
                star2.setImageResource(com.melmemex.simple.R.drawable.rate_star_press);
                star3.setImageResource(com.melmemex.simple.R.drawable.rate_star_normal);
                star4.setImageResource(com.melmemex.simple.R.drawable.rate_star_normal);
                star5.setImageResource(com.melmemex.simple.R.drawable.rate_star_normal);
                rate = 2;
            }
        });
        // Same pattern with stars 1 to 3 pressed. Since rate 3 is not above 3, confirm still leads
        // to the feedback page.
        star3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                faceTxt123.setVisibility(View.VISIBLE);
                faceTxt45.setVisibility(View.INVISIBLE);
                title1.setVisibility(View.INVISIBLE);
                title2.setVisibility(View.INVISIBLE);
                tvRate.setTextColor(context.getResources().getColor(com.melmemex.common.R.color.dialog_buttom_text));
                tvRate.setText(com.melmemex.common.R.string.setting_feed_back);
                faceTxt123.setText(com.melmemex.common.R.string.dialog_rate_star3);
                faceTxt123.setVisibility(View.VISIBLE);

                star1.setImageResource(com.melmemex.simple.R.drawable.rate_star_press);
                star2.setImageResource(com.melmemex.simple.R.drawable.rate_star_press);
                star3.setImageResource(com.melmemex.simple.R.drawable.rate_star_press);
                star4.setImageResource(com.melmemex.simple.R.drawable.rate_star_normal);
                star5.setImageResource(com.melmemex.simple.R.drawable.rate_star_normal);
                rate = 3;
            }
        });
        // Stars 4 and 5 show faceTxt45 instead. Its text depends on whether the Play Store package
        // is installed, and the button becomes the rate-us label. These are the only ratings that
        // confirm can send to a store.
        star4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                faceTxt123.setVisibility(View.INVISIBLE);
                faceTxt45.setVisibility(View.VISIBLE);
                if (Util.isAppInstalled(context, "com.android.vending")) {
                    faceTxt45.setText(com.melmemex.common.R.string.dialog_rate_star45_gp1);
                } else {
                    faceTxt45.setText(com.melmemex.common.R.string.dialog_rate_star45_as1);
                }
                title1.setVisibility(View.INVISIBLE);
                title2.setVisibility(View.INVISIBLE);
                tvRate.setTextColor(context.getResources().getColor(com.melmemex.common.R.color.dialog_buttom_text));
                tvRate.setText(com.melmemex.common.R.string.dialog_rate_us);
                faceTxt123.setVisibility(View.INVISIBLE);
                star1.setImageResource(com.melmemex.simple.R.drawable.rate_star_press);
                star2.setImageResource(com.melmemex.simple.R.drawable.rate_star_press);
                star3.setImageResource(com.melmemex.simple.R.drawable.rate_star_press);
                star4.setImageResource(com.melmemex.simple.R.drawable.rate_star_press);
                star5.setImageResource(com.melmemex.simple.R.drawable.rate_star_normal);
                rate = 4;
            }
        });
        // Same as star 4, with all five stars pressed and rate set to 5.
        star5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                faceTxt123.setVisibility(View.INVISIBLE);
                faceTxt45.setVisibility(View.VISIBLE);
                if (Util.isAppInstalled(context, "com.android.vending")) {
                    faceTxt45.setText(com.melmemex.common.R.string.dialog_rate_star45_gp1);
                } else {
                    faceTxt45.setText(com.melmemex.common.R.string.dialog_rate_star45_as1);
                }
                title1.setVisibility(View.INVISIBLE);
                title2.setVisibility(View.INVISIBLE);
                tvRate.setTextColor(context.getResources().getColor(com.melmemex.common.R.color.dialog_buttom_text));
                tvRate.setText(com.melmemex.common.R.string.dialog_rate_us);
                faceTxt123.setVisibility(View.INVISIBLE);
                star1.setImageResource(com.melmemex.simple.R.drawable.rate_star_press);
                star2.setImageResource(com.melmemex.simple.R.drawable.rate_star_press);
                star3.setImageResource(com.melmemex.simple.R.drawable.rate_star_press);
                star4.setImageResource(com.melmemex.simple.R.drawable.rate_star_press);
                star5.setImageResource(com.melmemex.simple.R.drawable.rate_star_press);
                rate = 5;
            }
        });
        // Each row toggles the visibility of its own line*_up marker. No other state is kept, and
        // submit reads these visibilities as the selected reasons.
        dialog.findViewById(com.melmemex.simple.R.id.rl_line1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.findViewById(com.melmemex.simple.R.id.line1_up).getVisibility() == View.VISIBLE) {
                    dialog.findViewById(com.melmemex.simple.R.id.line1_up).setVisibility(View.INVISIBLE);
                } else {
                    dialog.findViewById(com.melmemex.simple.R.id.line1_up).setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.findViewById(com.melmemex.simple.R.id.rl_line2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.findViewById(com.melmemex.simple.R.id.line2_up).getVisibility() == View.VISIBLE) {
                    dialog.findViewById(com.melmemex.simple.R.id.line2_up).setVisibility(View.INVISIBLE);
                } else {
                    dialog.findViewById(com.melmemex.simple.R.id.line2_up).setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.findViewById(com.melmemex.simple.R.id.rl_line3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.findViewById(com.melmemex.simple.R.id.line3_up).getVisibility() == View.VISIBLE) {
                    dialog.findViewById(com.melmemex.simple.R.id.line3_up).setVisibility(View.INVISIBLE);
                } else {
                    dialog.findViewById(com.melmemex.simple.R.id.line3_up).setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.findViewById(com.melmemex.simple.R.id.rl_line4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.findViewById(com.melmemex.simple.R.id.line4_up).getVisibility() == View.VISIBLE) {
                    dialog.findViewById(com.melmemex.simple.R.id.line4_up).setVisibility(View.INVISIBLE);
                } else {
                    dialog.findViewById(com.melmemex.simple.R.id.line4_up).setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.findViewById(com.melmemex.simple.R.id.rl_line5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.findViewById(com.melmemex.simple.R.id.line5_up).getVisibility() == View.VISIBLE) {
                    dialog.findViewById(com.melmemex.simple.R.id.line5_up).setVisibility(View.INVISIBLE);
                } else {
                    dialog.findViewById(com.melmemex.simple.R.id.line5_up).setVisibility(View.VISIBLE);
                }
            }
        });
        // Cancel on the feedback page closes the dialog without logging any reasons.
        dialog.findViewById(com.melmemex.simple.R.id.tv_page2_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // All five keys are always sent. A key holds "1" when its marker is visible and "0"
        // otherwise. For example, ticking rows 2 and 4 sends feedback_name2 and feedback_name4 as
        // "1" and the other three as "0".
        dialog.findViewById(com.melmemex.simple.R.id.tv_page2_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> unlikeReasons = new HashMap<>();
                if (dialog.findViewById(com.melmemex.simple.R.id.line1_up).getVisibility() == View.VISIBLE) {
                    unlikeReasons.put("feedback_name1", "1");
                } else {
                    unlikeReasons.put("feedback_name1", "0");
                }
                if (dialog.findViewById(com.melmemex.simple.R.id.line2_up).getVisibility() == View.VISIBLE) {
                    unlikeReasons.put("feedback_name2", "1");
                } else {
                    unlikeReasons.put("feedback_name2", "0");
                }
                if (dialog.findViewById(com.melmemex.simple.R.id.line3_up).getVisibility() == View.VISIBLE) {
                    unlikeReasons.put("feedback_name3", "1");
                } else {
                    unlikeReasons.put("feedback_name3", "0");
                }
                if (dialog.findViewById(com.melmemex.simple.R.id.line4_up).getVisibility() == View.VISIBLE) {
                    unlikeReasons.put("feedback_name4", "1");
                } else {
                    unlikeReasons.put("feedback_name4", "0");
                }
                if (dialog.findViewById(com.melmemex.simple.R.id.line5_up).getVisibility() == View.VISIBLE) {
                    unlikeReasons.put("feedback_name5", "1");
                } else {
                    unlikeReasons.put("feedback_name5", "0");
                }
                OnEvent_2_19.onEventWithArgs(context, "evaluate_dialog_submit_click", unlikeReasons);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Callback type whose onFilterUnlock takes an int type, declared alongside two constants, 0
     * and 1.
     */
    public interface unlockFilterCallBack {
        int EASTER_EGG_UNLOCK = 0;
        int LOVE_UNLOCK = 1;

        void onFilterUnlock(int type);
    }

    /**
     * True only when the presenter reports the post enabled and the in-memory challenge flag is
     * true. The && skips the flag check when the presenter returns false.
     */
    public static boolean getBeautyContestPostOpened(Context mContext) {
        return mSimpleGetCompageInfoPresenterImpl.isBeautyContestPostEnable(mContext) && getChallengeOpened();
    }

    /**
     * Changes only the static field. The value is lost when the process ends.
     */
    public static void setChallengeOpen(boolean open) {
        isChallengeOpen = open;
    }

    public static boolean getChallengeOpened() {
        return isChallengeOpen;
    }

    /**
     * Used by showEasterEggOpenDialog, which calls it from its dismiss listener.
     */
    public interface easterEggOpenCallBack {
        void onEasterEggDialogDismiss();
    }

    /**
     * A null inventory leaves both stored values untouched. Otherwise the whole object is stored
     * first, then the SKU string is rebuilt from purchases that are non-null, purchased and have a
     * non-empty SKU. Each SKU is followed by File.separator, so purchased SKUs a and b give "a/b/"
     * where the separator is "/".
     */
    public static void saveInventory(Context context, Inventory inventory){
        if (inventory!= null) {
            SharedPreferencesUtil.putObject(context, "sp_key_google_inapp_obj", inventory);
            List<Purchase> purchases = inventory.getAllPurchases();
            // A null purchase list keeps the previously saved SKU string. An empty list, or one
            // with no qualifying purchases, overwrites it with "".
            if (purchases != null) {
                StringBuffer buffer = new StringBuffer();
                for (Purchase p : purchases) {
                    if (p != null && p.hasPurchased() && !TextUtils.isEmpty(p.getSku())) {
                        buffer.append(p.getSku()).append(File.separator);
                    }
                }
                AppConfig.getInstance().setPreferenceValue("sp_key_inapp_purchaselist", buffer.toString());
            }
        }
    }

    /**
     * Returns the separator-terminated string built by saveInventory, or "" if none has been
     * stored.
     */
    public static String getInAppPurchasedList(){
        return AppConfig.getInstance().getPreferenceValue("sp_key_inapp_purchaselist", "");
    }

    /**
     * Reads back the object saveInventory stored under the same key.
     */
    public static Inventory getInventory(Context context){
        return SharedPreferencesUtil.getObject(context, "sp_key_google_inapp_obj", Inventory.class);
    }

    /**
     * Builds the update dialog but does not show it. The caller must call show, and the two
     * listeners passed in are the only click handling attached to its buttons.
     */
    public static Dialog showCheckUpdateDialog(Context mContext, CheckUpdateInfo checkInfo, View.OnClickListener upListener, View.OnClickListener cancelListener){
        Dialog mUpdateDialog = new Dialog(mContext, R.style.Theme_dialog);
        mUpdateDialog.setContentView(com.melmemex.simple.R.layout.dialog_layout_update);
        // Button backgrounds use the ripple drawable on API 21 and above, and the selector
        // drawable below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mUpdateDialog.findViewById(R.id.alter_dialog_confirm).setBackgroundResource(R.drawable.ripple_bg);
            mUpdateDialog.findViewById(R.id.alter_dialog_cancel).setBackgroundResource(R.drawable.ripple_bg);
        }else {
            mUpdateDialog.findViewById(R.id.alter_dialog_confirm).setBackgroundResource(R.drawable.dialog_text_black_selector);
            mUpdateDialog.findViewById(R.id.alter_dialog_cancel).setBackgroundResource(R.drawable.dialog_text_black_selector);
        }
        TextView tvUpdateDescription = (TextView) mUpdateDialog.findViewById(R.id.tv_update_desc);
        tvUpdateDescription.setText(checkInfo.getText());
        // The format string is the two label resources, each followed by " %s", on separate lines.
        // The latest version name fills the first slot and the current one the second. For
        // example, versionName "2.1" and currVersionName "2.0" give lines ending in 2.1 and 2.0.
        String versionCompare = String.format(mContext.getResources().getString(R.string.dialog_update_lastestversion) + " %s\n" +mContext.getResources().getString(R.string.dialog_update_localversion) +" %s", checkInfo.getVersionName(), checkInfo.getCurrVersionName());
        ((TextView) mUpdateDialog.findViewById(R.id.tv_version_compare)).setText(versionCompare);
        TextView btnUpdate     = (TextView) mUpdateDialog.findViewById(R.id.alter_dialog_confirm);
        TextView btnCancel     = (TextView) mUpdateDialog.findViewById(R.id.alter_dialog_cancel);
        btnUpdate.setOnClickListener(upListener);
        btnCancel.setOnClickListener(cancelListener);
        // Returned unshown, so the caller controls when it appears and keeps the reference needed
        // to dismiss it.
        return mUpdateDialog;
    }
}
