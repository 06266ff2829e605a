/*
 * Runs the shop flow end to end against a BackendServer stub that starts before and stops after
 * every test. It covers previewing a package, using it, recording it in ResourceOrder and
 * FilterFactory, routing a push-origin use to its category's screen, recommending packages in the
 * camera's filter list and deleting one in ManagerActivity. Network answers arrive on the main
 * looper, so waitFor polls a condition while idling that looper. The helpers chain: shown waits
 * for the preview's content, useButton takes its last child, and use clicks it and waits for the
 * preview to finish before reading the result. Later steps in a test rely on downloads made
 * earlier in the same test.
 */
package com.melmemex.shop;

import static com.melmemex.simple.camera.CameraActivityTest.click;
import static com.melmemex.simple.camera.CameraActivityTest.idle;
import static com.melmemex.simple.camera.CameraActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melmemex.base.ResourceOrder;
import com.melmemex.filter.Filter;
import com.melmemex.filter.FilterFactory;
import com.melmemex.simple.GalleryCollageActivity;
import com.melmemex.simple.R;
import com.melmemex.simple.camera.CameraActivity;
import com.melmemex.simple.route.Router;
import com.melmemex.simple.simple.MKCameraActivity;
import com.melmemex.stubs.BackendServer;
import com.ufotosoft.shop.extension.model.info.ShopResourcePackageV2;
import com.ufotosoft.shop.ui.ShopHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Started fresh by startBackend before every test; stopping it partway through a test leaves
     * the app with only what it has already fetched or cached.
     */
    private BackendServer mBackend;

    @Before
    public void startBackend() throws Exception {
        mBackend = BackendServer.startForApp();
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Tries up to 250 times with 20 ms sleeps, about 5 seconds, and idles the main looper each
        // round so network callbacks posted there can run; the closing assert fails the test if
        // the condition still does not hold.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Builds an explicit PreviewActivity intent from a category id and a package id; the
     * assertions below tie category 4 to filters, 7 to stickers, 9 to collage and 16 to makeup.
     */
    private static Intent preview(int category, int id) {
        return new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("packageCategoryId", category).putExtra("packageId", id);
    }

    /** The preview's screen, once its package has come. */
    private static ViewGroup shown(final Activity preview) throws Exception {
        // The preview adds its view only once the package has come, so an empty content frame
        // means it is still loading.
        waitFor(() -> ((ViewGroup) preview.findViewById(android.R.id.content)).getChildCount() > 0);
        return (ViewGroup) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Button useButton(Activity preview) throws Exception {
        ViewGroup root = shown(preview);
        // The use button is the root's last child; the first child holds the package name.
        return (Button) root.getChildAt(root.getChildCount() - 1);
    }

    /** Uses the previewed package: the button downloads it first, then hands it back. */
    private static Intent use(final Activity preview) throws Exception {
        // The click may start a download first, so the result intent is read only after waitFor
        // sees the preview finishing.
        click(useButton(preview));
        waitFor(() -> preview.isFinishing());
        return shadowOf(preview).getResultIntent();
    }

    @Test
    public void previewsFromTheBackendThenFromTheCacheAndClosesOnAFailure() throws Exception {
        PreviewActivity fetched = Robolectric.buildActivity(PreviewActivity.class, preview(4, 101)).setup().get();
        ViewGroup root = shown(fetched);
        // Package 101 in category 4 comes from the backend as "Pastel", and its button offers a
        // download.
        assertEquals("Pastel", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals("Download", useButton(fetched).getText().toString());

        // With the backend stopped, a second preview of 101 still opens and logs
        // shop_detail_onresume with filter=shop_pastel, so it is served from what the first fetch
        // left behind.
        mBackend.stop();
        Activity cached = Robolectric.buildActivity(PreviewActivity.class, preview(4, 101)).setup().get();
        assertFalse(cached.isFinishing());
        String event = ShadowLog.getLogsForTag("OnEvent").get(ShadowLog.getLogsForTag("OnEvent").size() - 1).msg;
        assertTrue(event, event.startsWith("shop_detail_onresume") && event.contains("filter=shop_pastel"));

        // Package 999 leads the preview to finish once loading it fails; an intent with no extras
        // finishes it at once, as does a passed package whose eventname is null.
        final Activity missing = Robolectric.buildActivity(PreviewActivity.class, preview(4, 999)).setup().get();
        waitFor(() -> missing.isFinishing());
        assertTrue(Robolectric.buildActivity(PreviewActivity.class, new Intent()).setup().get().isFinishing());
        Intent noEventname = preview(4, 5).putExtra("mShopResourcePackageV2", new ShopResourcePackageV2(4, null));
        assertTrue(Robolectric.buildActivity(PreviewActivity.class, noEventname).setup().get().isFinishing());
    }

    @Test
    public void aDownloadRecordsThePackageAndAddsItsFilters() throws Exception {
        // Using package 102 returns key_use_shop_resource_ornot as true with the package attached,
        // puts shop_noir first in category 4's ResourceOrder sequence, and registers its Noir
        // filter in FilterFactory and the purchase list.
        Intent result = use(Robolectric.buildActivity(PreviewActivity.class, preview(4, 102)).setup().get());
        assertTrue(result.getBooleanExtra("key_use_shop_resource_ornot", false));
        assertEquals("shop_noir", ((ShopResourcePackageV2) result.getSerializableExtra("key_use_shop_resource_package")).getEventname());
        assertEquals("shop_noir", ResourceOrder.getSequenceResourceUnique(4)[0]);
        Filter noir = new Filter(RuntimeEnvironment.getApplication(), "filters/shop_noir/Noir");
        assertTrue(FilterFactory.getFilters().contains(noir));
        assertTrue(ResourceOrder.containsInPurchaseList(4, noir.getPath()));
    }

    @Test
    public void aPushUseJumpsToEachCategorysScreen() throws Exception {
        // With extra_key_shop_from_push, using a package returns an intent for its category's
        // screen: category 4 opens CameraActivity with shopNewFilterEn, and starting that camera
        // selects Mint.
        Intent filter = use(Robolectric.buildActivity(PreviewActivity.class,
                preview(4, 101).putExtra("extra_key_shop_from_push", true)).setup().get());
        assertEquals(CameraActivity.class.getName(), filter.getComponent().getClassName());
        assertTrue(filter.getBooleanExtra("shopNewFilterEn", false));
        assertEquals("Mint", start(filter).mFilterView.getFilter().getName());

        // Category 7 opens GalleryCollageActivity with sticker_type, and category 16 opens
        // MKCameraActivity with simple_resfolder_name, each carrying the package's eventname.
        Intent sticker = use(Robolectric.buildActivity(PreviewActivity.class,
                preview(7, 201).putExtra("extra_key_shop_from_push", true)).setup().get());
        assertEquals(GalleryCollageActivity.class.getName(), sticker.getComponent().getClassName());
        assertEquals("shop_hearts", sticker.getStringExtra("sticker_type"));
        Intent makeup = use(Robolectric.buildActivity(PreviewActivity.class,
                preview(16, 301).putExtra("extra_key_shop_from_push", true)).setup().get());
        assertEquals(MKCameraActivity.class.getName(), makeup.getComponent().getClassName());
        assertEquals("shop_lipstick", makeup.getStringExtra("simple_resfolder_name"));

        // Category 9 passes a limit of 4 and its description, and a gallery built from that intent
        // shows gallery_done.
        Intent collage = use(Robolectric.buildActivity(PreviewActivity.class,
                preview(9, 401).putExtra("extra_key_shop_from_push", true)).setup().get());
        assertEquals(GalleryCollageActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals("A grid of 4 photos", collage.getStringExtra("the_number_of_collage_limit_desc"));
        assertEquals(4, collage.getIntExtra("the_number_of_collage_limit", 0));
        Activity gallery = Robolectric.buildActivity(GalleryCollageActivity.class, collage).setup().get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_done).getVisibility());
    }

    @Test
    public void aFilterPackageUsedFromTheShopHomeComesBackSelectedInTheCamera() throws Exception {
        // The controller is kept so the camera can be paused and resumed after the shop round
        // trip.
        org.robolectric.android.controller.ActivityController<CameraActivity> controller =
                Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity camera = controller.get();
        // The Router "shop" route with category 4 opens ShopHomeActivity; its list is ready once
        // it holds three children, and clicking child 1 starts a preview.
        Intent shop = Router.getInstance().build("shop").putExtra("packageCategoryId", 4).getIntent(camera);
        final Activity home = Robolectric.buildActivity(ShopHomeActivity.class, shop).setup().get();
        final ViewGroup list = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> list.getChildCount() == 3);
        click(list.getChildAt(1));
        Intent previewIntent = shadowOf(home).getNextStartedActivity();
        Intent result = use(Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get());
        // Passing the preview's result back to the home finishes it; the camera, on its next pause
        // and resume, shows the used package's Mint filter selected.
        shadowOf(home).receiveResult(previewIntent, Activity.RESULT_OK, result);
        assertTrue(home.isFinishing());

        controller.pause().resume();
        assertEquals("Mint", camera.mFilterView.getFilter().getName());
    }

    @Test
    public void theFilterListRecommendsPackagesAndDownloadsOne() throws Exception {
        final CameraActivity camera = start(null);
        // Once recommendations load, the adapter holds the filters plus two more items; the item
        // at position count, right after the filters, is a recommended package.
        waitFor(() -> camera.mModeView.mFilterRecyclerAdapter.getItemCount()
                == camera.mModeView.mFilterRecyclerAdapter.getFilterCount() + 2);
        int count = camera.mModeView.mFilterRecyclerAdapter.getFilterCount();
        click(camera.findViewById(R.id.ctfilter));
        // The 100 ms idles let the filter panel open and the RecyclerView, child 1 of
        // filter_recyclerView_view, lay out, so the view holder at count exists before it is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView)
                ((ViewGroup) camera.findViewById(R.id.filter_recyclerView_view)).getChildAt(1);
        recycler.scrollToPosition(count);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        click(recycler.findViewHolderForAdapterPosition(count).itemView);
        // Downloading the recommendation adds two filters, so the filter count becomes count + 2
        // while the item count becomes count + 3, one more than the filter count.
        waitFor(() -> camera.mModeView.mFilterRecyclerAdapter.getFilterCount() == count + 2);
        assertEquals(count + 3, camera.mModeView.mFilterRecyclerAdapter.getItemCount());
    }

    @Test
    public void theManagerDeletesADownloadedPackage() throws Exception {
        // Using 101 leaves one row in the manager, and child 1 of that row deletes it, which
        // empties category 4's sequence to null, drops the Peach filter from FilterFactory and
        // removes filters/shop_pastel from the files dir.
        use(Robolectric.buildActivity(PreviewActivity.class, preview(4, 101)).setup().get());
        Activity manager = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) ((ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, rows.getChildCount());
        click(((ViewGroup) rows.getChildAt(0)).getChildAt(1));
        assertEquals(0, rows.getChildCount());
        assertEquals(null, ResourceOrder.getSequenceResourceUnique(4));
        assertFalse(FilterFactory.getFilters().contains(new Filter(manager, "filters/shop_pastel/Peach")));
        assertFalse(new java.io.File(manager.getFilesDir(), "filters/shop_pastel").exists());
    }
}
