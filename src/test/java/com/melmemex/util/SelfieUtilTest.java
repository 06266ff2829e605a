/*
 * Exercises SelfieUtil's rating, easter-egg and update dialogs on a plain Activity, and its stored
 * state on the application context, under Robolectric. The dialog tests find the newest dialog
 * through ShadowDialog and tap its views by id. They then read the outcome from the event logged
 * in ShadowLog, from the next started activity or from a view's visibility. The state tests seed
 * or read SharedPreferences directly and check what SelfieUtil reads back or writes.
 * setChallengeOpen changes static state, so the test that turns it off turns it back on.
 */
package com.melmemex.util;

import static com.melmemex.simple.camera.CameraActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.melmemex.simple.R;
import com.ufotosoft.billing.util.Inventory;
import com.ufotosoft.billing.util.Purchase;
import com.ufotosoft.service.update.CheckUpdateInfo;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SelfieUtilTest {
    /**
     * One day in milliseconds (86,400,000), used to backdate lastFilterLaunchTime.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Message of the newest log line under the tag OnEvent; with none logged, logs.get(-1) throws
     * IndexOutOfBoundsException rather than failing an assertion.
     */
    private static String lastEvent() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OnEvent");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void threeStarsLeadToTheReasonsWhoseTicksAreReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelfieUtil.showLikeAppDialog(activity, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Three stars followed by the rate button lead to rl_123_page rather than to the store.
        click(dialog.findViewById(R.id.star3));
        click(dialog.findViewById(R.id.tv_rate));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_123_page).getVisibility());
        // Rows 2, 4, 4 and 5 are tapped; the second tap on row 4 clears its tick, so the event
        // reports 1 only for rows 2 and 5.
        click(dialog.findViewById(R.id.rl_line2));
        click(dialog.findViewById(R.id.rl_line4));
        click(dialog.findViewById(R.id.rl_line4));
        click(dialog.findViewById(R.id.rl_line5));
        click(dialog.findViewById(R.id.tv_page2_submit));
        String event = lastEvent();
        // The event message starts with evaluate_dialog_submit_click and carries one
        // feedback_nameN pair set to 0 or 1 for each row; the message argument prints the whole
        // event on failure.
        assertTrue(event, event.startsWith("evaluate_dialog_submit_click"));
        for (String tick : new String[]{"feedback_name1=0", "feedback_name2=1", "feedback_name3=0",
                "feedback_name4=0", "feedback_name5=1"}) {
            assertTrue(event, event.contains(tick));
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fiveStarsOpenTheStoreOnlyWithANetwork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelfieUtil.showLikeAppDialog(activity, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.star5));
        click(dialog.findViewById(R.id.tv_rate));
        // getNextStartedActivity takes the intent off the shadow's queue, so the later null check
        // sees only what starts after this; five stars must open the market URI for the app's own
        // package and close the dialog.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertFalse(dialog.isShowing());

        // With no active network, a four-star rating starts no activity and the dialog shows
        // rl_123_page instead.
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SelfieUtil.showLikeAppDialog(activity, false);
        dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.star4));
        click(dialog.findViewById(R.id.tv_rate));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_123_page).getVisibility());
    }

    @Test
    public void theEasterEggCallsBackOnEveryDismissal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An AtomicInteger is final yet mutable, so the anonymous callback can count into it.
        final AtomicInteger dismissals = new AtomicInteger();
        SelfieUtil.easterEggOpenCallBack callback = new SelfieUtil.easterEggOpenCallBack() {
            @Override
            public void onEasterEggDialogDismiss() {
                dismissals.incrementAndGet();
            }
        };
        SelfieUtil.showEasterEggOpenDialog(activity, callback);
        // One dismissal comes through btn_get_it and one through cancel on a second dialog; Dialog
        // delivers its dismiss listener through a posted message, so the looper must run before
        // the count reaches 2.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_it));
        SelfieUtil.showEasterEggOpenDialog(activity, callback);
        ShadowDialog.getLatestDialog().cancel();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, dismissals.get());
    }

    @Test
    public void theUpdateDialogComparesTheVersions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The CheckUpdateInfo arguments are the description, the latest version and the current
        // version, as the two assertions read them back.
        Dialog dialog = SelfieUtil.showCheckUpdateDialog(activity, new CheckUpdateInfo("Faster saves", "2.0", "1.0"), null, null);
        assertEquals("Faster saves", ((TextView) dialog.findViewById(R.id.tv_update_desc)).getText().toString());
        assertEquals("Latest version: 2.0\nYour version: 1.0",
                ((TextView) dialog.findViewById(R.id.tv_version_compare)).getText().toString());
    }

    @Test
    public void theInventoryKeepsItsPurchasedSkus() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any inventory is saved, the purchased list is empty.
        assertEquals("", SelfieUtil.getInAppPurchasedList());
        Inventory inventory = new Inventory();
        // Of the three purchases only vip_month reaches the list, followed by a slash: vip_month_3
        // carries 1 as its second argument and the empty SKU is left out, yet getInventory still
        // returns all three.
        inventory.addPurchase(new Purchase("vip_month", 0));
        inventory.addPurchase(new Purchase("vip_month_3", 1));
        inventory.addPurchase(new Purchase("", 0));
        SelfieUtil.saveInventory(context, inventory);
        assertEquals("vip_month/", SelfieUtil.getInAppPurchasedList());
        assertEquals(3, SelfieUtil.getInventory(context).getAllPurchases().size());
        // Saving a null inventory leaves the stored list as it was.
        SelfieUtil.saveInventory(context, null);
        assertEquals("vip_month/", SelfieUtil.getInAppPurchasedList());
    }

    @Test
    public void theChallengePostNeedsAnOpenCachedCampaign() {
        Context context = RuntimeEnvironment.getApplication();
        // The challenge post is off when share_data holds no cached CampaignInfoV2, on once a
        // cached campaign has isEnable true, and off again when setChallengeOpen(false) overrides
        // it; the last line turns the static flag back on.
        assertFalse(SelfieUtil.getBeautyContestPostOpened(context));
        context.getSharedPreferences("share_data", 0).edit().putString("CampaignInfoV2", "{\"isEnable\":true}").apply();
        assertTrue(SelfieUtil.getBeautyContestPostOpened(context));
        SelfieUtil.setChallengeOpen(false);
        assertFalse(SelfieUtil.getBeautyContestPostOpened(context));
        SelfieUtil.setChallengeOpen(true);
    }

    @Test
    public void theFilterLaunchCountersCountDaysInARow() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences usage = context.getSharedPreferences("isFilterUnlocked", 0);
        // The last launch is one day ago with totals of 4 and 2; one call counts a launch on the
        // next day in a row, giving 5 and 3, and a second call on the same day keeps the daily
        // count at 3.
        usage.edit().putLong("lastFilterLaunchTime", System.currentTimeMillis() - DAY)
                .putInt("launchFilterCount", 4).putInt("launchFilterCountByDay", 2).apply();
        SelfieUtil.initFilterLockVariable(context, null);
        assertEquals(5, usage.getInt("launchFilterCount", 0));
        assertEquals(3, usage.getInt("launchFilterCountByDay", 0));
        SelfieUtil.initFilterLockVariable(context, null);
        assertEquals(3, usage.getInt("launchFilterCountByDay", 0));

        // A three-day gap breaks the run, so the daily count starts again at 1.
        usage.edit().putLong("lastFilterLaunchTime", System.currentTimeMillis() - 3 * DAY).apply();
        SelfieUtil.initFilterLockVariable(context, null);
        assertEquals(1, usage.getInt("launchFilterCountByDay", 0));

        // After four calls starting from 4, the total is expected to be 7, not 8; if the two
        // unchecked calls each added one, as the first did, then the call with isFilterUnlocked
        // set adds none.
        usage.edit().putBoolean("isFilterUnlocked", true).apply();
        SelfieUtil.initFilterLockVariable(context, null);
        assertEquals(7, usage.getInt("launchFilterCount", 0));
    }
}
