/*
 * Drives CameraActivity under Robolectric through its filter list, beauty and brightness controls,
 * filter flings and collage picker, then checks what each control leaves in the filter view,
 * CameraConfig, the shared preferences and the filter and collage factories. Lists are reached
 * through entry, which first advances the main looper so RecyclerView has laid out its holders.
 * Filters are addressed by name through position, so the list order can change without breaking
 * the tests. Locked items are opened through shareAndResume, which needs an unlock dialog to be
 * the latest one shown. Several tests call start a second time to check that a choice survives
 * into a new activity.
 */
package com.melmemex.simple.viewmode;

import static com.melmemex.simple.camera.CameraActivityTest.click;
import static com.melmemex.simple.camera.CameraActivityTest.idle;
import static com.melmemex.simple.camera.CameraActivityTest.shoot;
import static com.melmemex.simple.camera.CameraActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melmemex.collage.Collage;
import com.melmemex.filter.Filter;
import com.melmemex.filter.FilterFactory;
import com.melmemex.simple.R;
import com.melmemex.simple.camera.CameraActivity;
import com.melmemex.simple.camera.CameraConfig;
import com.melmemex.simple.editor.TouchEditorControlView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric supplies the Android framework in the JVM, so activities, dialogs and the main
 * looper run in-process and the tests advance the looper by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureControlsTest {
    /** Lays the shown lists out and returns the list entry at position. */
    private static View entry(View list, int position) {
        // Runs 100 ms of pending main-looper work first, because an entry that has not been laid
        // out has no view holder; findViewHolderForAdapterPosition then gives null and itemView
        // throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The list is either the RecyclerView itself or a ViewGroup whose second child (index 1)
        // is that RecyclerView; any other layout throws ClassCastException.
        RecyclerView recycler = list instanceof RecyclerView ? (RecyclerView) list
                : (RecyclerView) ((android.view.ViewGroup) list).getChildAt(1);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the adapter index of the first filter whose name equals name exactly, case included,
     * so a test can click a filter wherever the adapter places it.
     */
    private static int position(CameraActivity camera, String name) {
        for (int i = 0; i < camera.mModeView.mFilterRecyclerAdapter.getFilterCount(); i++) {
            if (camera.mModeView.mFilterRecyclerAdapter.getFilter(i).getName().equals(name)) {
                return i;
            }
        }
        // A missing name fails the test with that name as the message, instead of returning an
        // index.
        throw new AssertionError(name);
    }

    /**
     * Text of the add_hint_view label, which the tests compare with the chosen filter's name or
     * with "Beauty level" and one digit.
     */
    private static String hint(CameraActivity camera) {
        return ((TextView) camera.findViewById(R.id.add_hint_view)).getText().toString();
    }

    /** A leftward fling (negative velocity) moves to the next filter. */
    private static void fling(CameraActivity camera, float velocityX) {
        // The same ACTION_DOWN at (200, 200) serves as both start and end of the fling, so the
        // gesture covers no distance and has a vertical velocity of 0; only velocityX differs
        // between calls.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0);
        ((TouchEditorControlView) camera.findViewById(R.id.touch_control_view)).onFling(down, down, velocityX, 0);
    }

    /** Shares through the Facebook button of the open unlock dialog, then resumes the camera. */
    private static void shareAndResume(CameraActivity camera) {
        // ShadowDialog gives the dialog shown most recently, or null if none was shown, so the
        // caller must open the unlock dialog first or this throws NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.dialog_btn_facebook_ll));
        // The mode view is resumed directly, without taking the activity through its lifecycle,
        // and the callers' checks on the unlocked filter or collage come after this.
        camera.mModeView.resume();
        idle();
    }

    @Test
    public void aChosenFilterIsShownAndComesBackAfterARestart() {
        CameraActivity camera = start(null);
        // contains goes through Filter.equals, so a new Filter built for the same path must
        // compare equal to the factory's one; Warm must be listed and Smoke must not, before any
        // control is touched.
        assertTrue(FilterFactory.getFilters().contains(new Filter(camera, "filters/basic/2_Warm")));
        assertTrue(!FilterFactory.getFilters().contains(new Filter(camera, "filters/art/Smoke")));
        click(camera.findViewById(R.id.ctfilter));
        View panel = camera.findViewById(R.id.camera_filter_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());

        int warm = position(camera, "Warm");
        click(entry(camera.findViewById(R.id.filter_recyclerView_view), warm));
        assertEquals("Warm", camera.mFilterView.getFilter().getName());
        // Choosing a filter sets its strength to 0.8, checked within 0.001.
        assertEquals(0.8f, camera.mFilterView.getStrength(), 0.001f);
        assertEquals("Warm", hint(camera));

        // A second activity from start(null) must come up with Warm, so the choice has to be kept
        // outside the first activity's fields.
        CameraActivity again = start(null);
        assertEquals("Warm", again.mFilterView.getFilter().getName());
        // Shuffle only has to pick some filter other than Warm; which one it picks is not checked.
        click(again.findViewById(R.id.ctshuffle));
        assertNotEquals("Warm", again.mFilterView.getFilter().getName());
    }

    @Test
    public void aFavouriteComesFirstAndNewFiltersCarryTheirTag() {
        CameraActivity camera = start(null);
        // apply writes to disk later but updates the in-memory preferences at once, so the resume
        // on the next line already sees Cool as a new filter name.
        camera.getSharedPreferences("isFilterUnlocked", 0).edit().putString("newFilterNameList", "Cool").apply();
        camera.mModeView.resume();
        click(camera.findViewById(R.id.ctfilter));
        View list = camera.findViewById(R.id.filter_recyclerView_view);
        int cool = position(camera, "Cool");
        // Inside the entry, the first child is a ViewGroup; its third child (index 2) is the view
        // that must be visible for a filter named in newFilterNameList.
        android.view.ViewGroup coolEntry = (android.view.ViewGroup) ((android.view.ViewGroup) entry(list, cool)).getChildAt(0);
        assertEquals(View.VISIBLE, coolEntry.getChildAt(2).getVisibility());

        // performLongClick gives true only when a long-click listener consumed the press; after
        // it, Cool must lead both the adapter (position 0) and the favourites list.
        assertTrue(entry(list, cool).performLongClick());
        assertEquals("Cool", camera.mModeView.mFilterRecyclerAdapter.getFilter(0).getName());
        assertEquals("Cool", FilterFactory.getFavoriteFilters().get(0).getName());
    }

    @Test
    public void beautyLevelsAndBrightnessReachTheRenderer() throws Exception {
        CameraActivity camera = start(null);
        click(camera.findViewById(R.id.ctpercent));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.beauty_level_ll).getVisibility());
        // The hint must read "Beauty level" followed by exactly one digit; the message argument
        // prints the actual hint on failure.
        assertTrue(hint(camera), hint(camera).matches("Beauty level \\d"));
        // The fourth level button is expected to store level 3.
        click(camera.findViewById(R.id.beauty_level_four));
        // Polls up to 100 times with 10 ms sleeps (about one second), since the level may be
        // stored after the click returns; the loop stops as soon as it reads 3, and the assertions
        // below fail if it never does.
        for (int i = 0; i < 100 && CameraConfig.getInstance(camera).getBeautyLevel() != 3; i++) {
            Thread.sleep(10);
        }
        idle();
        // Level 3 reaches the renderer as a beauty of 0.75, and a fresh activity from start(null)
        // comes up with the same 0.75.
        assertEquals(0.75f, camera.mFilterView.getBeauty(), 0.001f);
        assertEquals(3, CameraConfig.getInstance(camera).getBeautyLevel());
        assertEquals(0.75f, start(null).mFilterView.getBeauty(), 0.001f);

        View bar = camera.findViewById(R.id.sb_changed_bright_rl);
        click(camera.findViewById(R.id.civ_bright_left_btn));
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((SeekBar) camera.findViewById(R.id.sb_changed_bright)).setProgress(40);
        // A SeekBar progress of 40 reaches the renderer as a brightness of 0.4.
        assertEquals(0.4f, camera.mFilterView.getBrightness(), 0.001f);
        // Two seconds of main-looper time without a touch are enough for the brightness bar to
        // hide itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void theLockedCollageUnlocksAfterAShareAndTakesOneCapturePerCell() {
        // A separate activity is fully set up, its collage adapter is kept, and the activity is
        // then destroyed; after the unlock, the assertSame check uses this adapter to show that
        // the unlock did not swap that list's adapter.
        ActivityController<CameraActivity> closed = Robolectric.buildActivity(CameraActivity.class).setup();
        RecyclerView.Adapter closedList = ((RecyclerView) closed.get().findViewById(R.id.collage_recyclerView_view)).getAdapter();
        closed.pause().stop().destroy();
        CameraActivity camera = start(null);
        click(camera.findViewById(R.id.camera_btn_collage));
        View collages = camera.findViewById(R.id.collage_recyclerView_view);
        assertEquals(View.VISIBLE, collages.getVisibility());
        // Entry 1 applies collage/1_1_1_1 and stores 1 as the last collage index.
        click(entry(collages, 1));
        assertEquals("collage/1_1_1_1", camera.mCollage.getPath());
        assertEquals(1, CameraConfig.getInstance(camera).getLastCollageIndex());
        // shoot gives an Intent whose path extra names the saved picture; for this layout the
        // picture must be square.
        android.graphics.Bitmap square = BitmapFactory.decodeFile(shoot(camera).getStringExtra("path"));
        assertEquals(square.getWidth(), square.getHeight());

        // Entry 3 is locked: clicking it leaves 1_1_1_1 in place, and 1_1_2_1 applies only after
        // the share, with lock type 0 and an aspect ratio of 0.5 for cell 0.
        click(entry(collages, 3));
        assertEquals("collage/1_1_1_1", camera.mCollage.getPath());
        shareAndResume(camera);
        assertEquals("collage/1_1_2_1", camera.mCollage.getPath());
        assertSame(closedList, ((RecyclerView) closed.get().findViewById(R.id.collage_recyclerView_view)).getAdapter());
        assertEquals(0, camera.mCollage.getLockType());
        assertEquals(0.5, camera.mCollage.getAspectRatio(0), 0.001);

        // With this layout the first capture returns null and moves mClgIndex to 1; only the
        // second capture returns the editor Intent, and its joined picture must be square again.
        camera.mModeView.setConfirmButtonEnable(true);
        assertNull(shoot(camera));
        assertEquals(1, camera.mClgIndex);
        Intent editor = shoot(camera);
        assertNotNull(editor);
        android.graphics.Bitmap joined = BitmapFactory.decodeFile(editor.getStringExtra("path"));
        assertEquals(joined.getWidth(), joined.getHeight());
    }

    @Test
    public void theShareLockedFilterOpensAfterAShare() {
        CameraActivity camera = start(null);
        click(camera.findViewById(R.id.ctfilter));
        int golden = position(camera, "Golden");
        click(entry(camera.findViewById(R.id.filter_recyclerView_view), golden));
        // Golden is locked, so clicking it leaves the current filter in place and opens the unlock
        // dialog.
        assertNotEquals("Golden", camera.mFilterView.getFilter().getName());
        assertNotNull(ShadowDialog.getLatestDialog());

        ShadowDialog.getLatestDialog().dismiss();
        // Puts the filter just before Golden; the leftward fling then tries to step onto Golden,
        // which must leave both the filter and the stored last index at golden - 1 and show the
        // unlock dialog again.
        camera.mModeView.setFilter(golden - 1, 1);
        fling(camera, -800);
        assertEquals(camera.mModeView.mFilterRecyclerAdapter.getFilter(golden - 1), camera.mFilterView.getFilter());
        assertEquals(golden - 1, CameraConfig.getInstance(camera).getLastFilterIndex());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // After the share, Golden is applied with type 0, and a rightward fling followed by a
        // leftward one lands back on Golden instead of stopping short.
        shareAndResume(camera);
        assertEquals("Golden", camera.mFilterView.getFilter().getName());
        assertEquals(0, camera.mModeView.mFilterRecyclerAdapter.getFilter(golden).getType());
        fling(camera, 800);
        fling(camera, -800);
        assertEquals("Golden", camera.mFilterView.getFilter().getName());
    }

    @Test
    public void storedUnlocksApplyWhenTheCameraStarts() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Both flags go into the isCollageUnlocked file before the camera starts, and apply
        // updates the in-memory preferences at once, so start sees them; every collage lock type
        // and every filter type must then be 0.
        context.getSharedPreferences("isCollageUnlocked", 0).edit()
                .putBoolean("isCollageFaceBookUnlocked", true).putBoolean("filterShareToUnlock", true).apply();
        CameraActivity camera = start(null);
        for (Collage collage : com.melmemex.collage.CollageFactory.getInstance(camera).getCollages()) {
            assertEquals(0, collage.getLockType());
        }
        for (Filter filter : FilterFactory.getFilters()) {
            assertEquals(0, filter.getType());
        }
    }
}
