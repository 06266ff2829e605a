/*
 * Drives WebActivity under Robolectric through its WebView, the JavaScript bridge registered as
 * "Android", the in-page share grid and the separate WebShareActivity sheet, and checks the
 * effects through shadows rather than a real browser. Each test opens a fresh activity with open,
 * reaches the WebView with page, then asserts on the shadow's last loaded URL, started intents,
 * toasts and view visibility. A share target counts as installed only after installApp registers
 * it with the shadow package manager, so a test expects the not-installed toast before that call
 * and a started intent after it. Work posted to the main looper shows only after idle() or
 * idleFor.
 */
package com.melmemex.event;

import static com.melmemex.simple.camera.CameraActivityTest.click;
import static com.melmemex.simple.camera.CameraActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.melmemex.share.WebShareActivity;
import com.melmemex.simple.GalleryCollageActivity;
import com.melmemex.simple.R;
import com.melmemex.simple.camera.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * setup() runs create, start and resume, so the activity has already acted on the intent's
     * extras or data before any assertion reads the WebView.
     */
    private static WebActivity open(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static WebView page(Activity activity) {
        return (WebView) activity.findViewById(R.id.webview_content);
    }

    /**
     * Only the package name is filled in, which is enough for the shadow package manager to report
     * the package as installed and let sharing to it start an intent.
     */
    private static void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void loadsItsAddressShowsLoadingUntilTheEndAndGoesBackInThePageFirst() {
        // Passing "toplayout" as true makes the top bar visible; the data-URI case at the end of
        // this test passes no such extra and the bar stays hidden.
        WebActivity web = open(new Intent().putExtra("load_uri", "http://example.com/event").putExtra("toplayout", true));
        WebView view = page(web);
        assertEquals("http://example.com/event", shadowOf(view).getLastLoadedUrl());
        assertTrue(web.findViewById(R.id.web_top_bar_rl).isShown());
        View loading = web.findViewById(R.id.loading_image);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The client's shouldOverrideUrlLoading is called directly, and the activity then loads
        // the new address into the same WebView, so the last loaded URL moves to /next; the
        // loading image stays visible until onPageFinished hides it.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://example.com/next");
        assertEquals("http://example.com/next", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://example.com/next");
        assertEquals(View.GONE, loading.getVisibility());

        // Back first steps back inside the page while the WebView has history and leaves the
        // activity open; the activity finishes on back only once canGoBack is false.
        shadowOf(view).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());

        WebActivity fromData = open(new Intent().setData(Uri.parse("simple://event?host=http://h.com/&topicType=t1&language=en")));
        assertEquals("http://h.com/t1&en", shadowOf(page(fromData)).getLastLoadedUrl());
        assertFalse(fromData.findViewById(R.id.web_top_bar_rl).isShown());
    }

    @Test
    public void showsTheErrorViewOfflineOrAfterThirtySecondsOfLoading() {
        WebActivity slow = open(new Intent().putExtra("load_uri", "http://example.com/"));
        // Moving the main looper clock 30 seconds forward without any onPageFinished brings up
        // web_network_error, so a delayed callback posted when loading starts is what shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, slow.findViewById(R.id.web_network_error).getVisibility());

        // With no active network when the activity opens, it shows the error view and never loads
        // its address, which is why the last loaded URL stays null.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebActivity offline = open(new Intent().putExtra("load_uri", "http://example.com/"));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.web_network_error).getVisibility());
        assertNull(shadowOf(page(offline)).getLastLoadedUrl());
    }

    @Test
    public void theBridgeOpensTheShareGridWhoseCellsShare() {
        WebActivity web = open(new Intent().putExtra("load_uri", "http://example.com/"));
        WebAppInterface bridge = (WebAppInterface) shadowOf(page(web)).getJavascriptInterface("Android");
        // The grid appears only after idle(), because the bridge's share call takes effect through
        // the main looper; with these arguments the grid lists 5 targets.
        bridge.share("http://example.com/e", "Vote for me", "", 1);
        idle();
        GridView grid = (GridView) web.findViewById(R.id.share_grid_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(5, grid.getAdapter().getCount());

        // Position 1 shows the instagram not-installed toast because nothing is installed yet;
        // position 2 is the WHATSAPP target and starts a send intent once installApp has
        // registered that package.
        grid.performItemClick(null, 1, 1);
        assertEquals(web.getString(R.string.instagram_notinstall_alert), ShadowToast.getTextOfLatestToast());
        installApp(ShareWebUtil.WHATSAPP);
        grid.performItemClick(null, 2, 2);
        Intent send = shadowOf(web).getNextStartedActivity();
        assertEquals(ShareWebUtil.WHATSAPP, send.getPackage());
        // The shared text is the title, a fixed hashtag, a newline, then the link.
        assertEquals("Vote for me#SweetSelfie\nhttp://example.com/e", send.getStringExtra(Intent.EXTRA_TEXT));

        // hideShare hides the grid only after a delay, so the looper is advanced one second before
        // checking it is gone.
        bridge.hideShare();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void aPickedPhotoReachesThePageAsBase64Jpeg() throws Exception {
        WebActivity web = open(new Intent().putExtra("load_uri", "http://example.com/"));
        WebAppInterface bridge = (WebAppInterface) shadowOf(page(web)).getJavascriptInterface("Android");
        // takePhoto starts CameraActivity with from_web set, and selectPhoto starts
        // GalleryCollageActivity; each needs idle() before its intent can be read.
        bridge.takePhoto();
        idle();
        Intent camera = shadowOf(web).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra("from_web", false));
        bridge.selectPhoto();
        idle();
        Intent gallery = shadowOf(web).getNextStartedActivity();
        assertEquals(GalleryCollageActivity.class.getName(), gallery.getComponent().getClassName());

        // A real 720x960 JPEG is written to the cache dir and handed back as the gallery result's
        // file URI, so the activity has to decode, scale and re-encode it.
        File picture = new File(web.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(web).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The image reaches the page as javascript:setImgUrl('<base64>') loaded into the WebView;
        // substring(22, length - 2) drops the 22-character prefix "javascript:setImgUrl('" and the
        // closing "')".
        String call = shadowOf(page(web)).getLastLoadedUrl();
        assertTrue(call.startsWith("javascript:setImgUrl('"));
        byte[] jpeg = Base64.decode(call.substring(22, call.length() - 2), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The 720x960 picture arrives as 360x480, halved on each side with its aspect ratio kept.
        assertEquals(360, sent.getWidth());
        assertEquals(480, sent.getHeight());
    }

    @Test
    public void theShareSheetShowsExactlyItsListAndShares() {
        // The "shareItem" list limits the sheet to exactly these targets in this order, so
        // position 0 is WHATSAPP and position 1 is MORE.
        Intent intent = new Intent().putExtra("web_share_link", "http://example.com/e")
                .putExtra("web_share_title", "My work")
                .putStringArrayListExtra("shareItem", new ArrayList<>(Arrays.asList(ShareWebUtil.WHATSAPP, ShareWebUtil.MORE)));
        WebShareActivity sheet = Robolectric.buildActivity(WebShareActivity.class, intent).setup().get();
        GridView grid = (GridView) sheet.findViewById(R.id.share_grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        // MORE sends a plain ACTION_SEND with no package set, carrying the same title, hashtag and
        // link text as the grid.
        grid.performItemClick(null, 1, 1);
        Intent more = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertNull(more.getPackage());
        assertEquals("My work#SweetSelfie\nhttp://example.com/e", more.getStringExtra(Intent.EXTRA_TEXT));
        // WHATSAPP is not installed in this test, so tapping it gives the whatsapp not-installed
        // toast instead of an intent.
        grid.performItemClick(null, 0, 0);
        assertEquals(sheet.getString(R.string.whatsapp_notinstall_alert), ShadowToast.getTextOfLatestToast());

        // view_onclick closes the sheet by finishing the activity.
        click(sheet.findViewById(R.id.view_onclick));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void facebookSharesTheLinkAndNothingToShareSaysSo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null share info gives the web_share_error toast and starts nothing.
        ShareWebUtil.getInstance().shareItem(activity, null, ShareWebUtil.FACEBOOK);
        assertEquals(activity.getString(R.string.web_share_error), ShadowToast.getTextOfLatestToast());

        // A ResolveInfo is registered for exactly the ACTION_SEND text/plain intent aimed at the
        // FACEBOOK package, so that intent can resolve when shareItem starts it.
        Intent facebook = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(ShareWebUtil.FACEBOOK);
        android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
        resolve.activityInfo = new android.content.pm.ActivityInfo();
        resolve.activityInfo.packageName = ShareWebUtil.FACEBOOK;
        resolve.activityInfo.name = "Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(facebook, resolve);
        // Only the link is set; the sent text has to contain it, whatever else shareItem adds
        // around it.
        WebShareItemInfo info = new WebShareItemInfo();
        info.link = "http://example.com/e";
        ShareWebUtil.getInstance().shareItem(activity, info, ShareWebUtil.FACEBOOK);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(ShareWebUtil.FACEBOOK, sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://example.com/e"));
    }
}
