/*
 * Runs the contest screens end to end under Robolectric against a stub backend: the home ranking,
 * work details, user pages, voting, joining with a cropped photo and sharing tickets. Helpers
 * build screens, wait for asynchronous loads with waitFor and sign in through the real sign-in
 * screen. Results between screens are handed over by hand with receiveResult, because Robolectric
 * does not pass activity results between built activities by itself.
 */
package com.melmemex.beautycontest;

import static com.melmemex.shop.ShopTest.waitFor;
import static com.melmemex.simple.camera.CameraActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melmemex.beautycontest.v2model.ApiManagerV2;
import com.melmemex.beautycontest.v2model.infos.DetailWorkInfo;
import com.melmemex.login.LoginManager;
import com.melmemex.share.WebShareActivity;
import com.melmemex.simple.CropActivity;
import com.melmemex.simple.GalleryCollageActivity;
import com.melmemex.simple.R;
import com.melmemex.stubs.BackendServer;
import com.melmemex.util.SharedPreferencesUtil;
import com.ufotosoft.login.LoginActivity;
import com.ufotosoft.login.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
    private BackendServer mBackend;

    @Before
    public void startBackend() throws Exception {
        // A new backend is started before each test and stopped after it.
        mBackend = BackendServer.startForApp();
        // Granted up front, so PermissionUtil's requests return true instead of waiting on a
        // system dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    private static HomePageActivity home() throws Exception {
        final HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // The ranking adapter is attached only after the server answers, so callers wait for it
        // before counting rows.
        waitFor(() -> ranking(home).getAdapter() != null);
        return home;
    }

    private static RecyclerView ranking(Activity home) {
        return (RecyclerView) home.findViewById(R.id.recyclerview_ranklist);
    }

    private static View cell(Activity home, int position, int child) {
        // Idling the main looper lets the RecyclerView lay out its rows, so a view holder exists
        // for position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Children by index: child 0 opens the work's details, and child 1 is the author's name,
        // which opens their page.
        return ((ViewGroup) ranking(home).findViewHolderForAdapterPosition(position).itemView).getChildAt(child);
    }

    /** Signs in by name through the sign-in screen, as a user would. */
    private static UserInfo signIn(Intent login, String name) throws Exception {
        final Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // In the sign-in layout, the first child is the name field and the second is the button
        // that submits it.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(name);
        click(layout.getChildAt(1));
        // Sign-in finishes asynchronously; the screen must end with RESULT_OK, and the user is
        // then read back from LoginManager.
        waitFor(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return LoginManager.getInstance().getUserInfo(screen);
    }

    private static ArrayList<DetailWorkInfo> worksOf(String uid) throws Exception {
        // Calls the API synchronously and copies the list, so asserts see the server's current
        // works.
        return new ArrayList<>(ApiManagerV2.getService().getWorks(uid).execute().body().data);
    }

    @Test
    public void theHomeDrawsTheServedCampaignAndRankingAndHidesTheBarOfAClosedOne() throws Exception {
        HomePageActivity home = home();
        // The stub serves three ranked works with Bob first, and a signed-out user sees both the
        // bottom bar and the submit prompt.
        assertEquals(3, ranking(home).getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) cell(home, 0, 1)).getText().toString());
        assertEquals("The top 3 win on Sunday", ((TextView) home.findViewById(R.id.tv_rank_hint)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_two_label_bottom).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_bct_unlogin_submit).getVisibility());

        // The campaign is closed on the server. The next new home hides the bar once it has heard
        // back, and a home built after that hides it from setup onward, so the closed state
        // carries over between screens.
        mBackend.getChallenge().setEnabled(false);
        final HomePageActivity closing = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        waitFor(() -> closing.findViewById(R.id.layout_two_label_bottom).getVisibility() == View.GONE);
        HomePageActivity closed = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertEquals(View.GONE, closed.findViewById(R.id.layout_two_label_bottom).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.rl_invite_layout).getVisibility());

        // An empty ranking shows the no-rank image.
        closed.onRankListAttached(new ArrayList<DetailWorkInfo>());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.iv_no_rank).getVisibility());

        ActivityController<HomePageActivity> left = Robolectric.buildActivity(HomePageActivity.class).setup();
        // A network location is known and location is granted, yet destroying the screen must
        // store no last_location.
        shadowOf((LocationManager) left.get().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
        left.destroy();
        assertNull(SharedPreferencesUtil.get(left.get(), "last_location", null));

        // With no active network, the home finishes during create.
        shadowOf((ConnectivityManager) closed.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(Robolectric.buildActivity(HomePageActivity.class).create().get().isFinishing());
    }

    @Test
    public void aRankedWorkOpensItsDetailsAndItsAuthorTheirPage() throws Exception {
        HomePageActivity home = home();
        // Child 0 at position 0 opens details of the home-pager kind; child 1 at position 1 opens
        // Ann's user page with her UserInfo in the extras.
        click(cell(home, 0, 0));
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("value_type_home_pager", details.getStringExtra("key_type"));
        click(cell(home, 1, 1));
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("Ann", ((UserInfo) page.getSerializableExtra(UserPageActivity.KEY_USER)).userName);

        final Activity user = Robolectric.buildActivity(UserPageActivity.class, page).setup().get();
        final ViewGroup rows = (ViewGroup) ((ViewGroup) user.findViewById(android.R.id.content)).getChildAt(0);
        // The user page builds three rows after loading, and row 1 opens a personal-work details
        // screen.
        waitFor(() -> rows.getChildCount() == 3);
        click(rows.getChildAt(1));
        assertEquals(DetailsActivity.VALUE_TYPE_PERSONAL_WORK, shadowOf(user).getNextStartedActivity().getStringExtra("key_type"));
    }

    @Test
    public void voteAddsALikeOnTheServer() throws Exception {
        HomePageActivity home = home();
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.layout_two_label_bottom);
        // Bottom-bar child 0 opens voting, and the test takes its intent from the home's started
        // activities.
        click(bar.getChildAt(0));
        final Activity vote = Robolectric.buildActivity(VoteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ViewGroup rows = (ViewGroup) ((ViewGroup) vote.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> rows.getChildCount() == 3);
        final ViewGroup bob = (ViewGroup) rows.getChildAt(0);
        click(bob.getChildAt(1));
        // The vote button disables at once, before the server answers; the like count in row 0's
        // text updates later.
        assertFalse(bob.getChildAt(1).isEnabled());
        waitFor(() -> ((TextView) bob.getChildAt(0)).getText().toString().equals("Bob: 31 likes"));
    }

    @Test
    public void joiningSignsInCropsUploadsAndTheWorkJoinsTheRanking() throws Exception {
        HomePageActivity home = home();
        // Bar child 1 sends a signed-out user to sign-in first; after that result, the home goes
        // on to cropping.
        click(((ViewGroup) home.findViewById(R.id.layout_two_label_bottom)).getChildAt(1));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        UserInfo me = signIn(login, "Cleo");
        // The sign-in result is delivered to the home by hand, as a real sign-in would return it.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);

        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        // The cropper asks the gallery for a picture as soon as it is set up.
        Intent gallery = shadowOf(cropper).getNextStartedActivity();
        assertEquals(GalleryCollageActivity.class.getName(), gallery.getComponent().getClassName());
        File picture = new File(cropper.getCacheDir(), "selfie.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // A square 1200x1200 JPEG is returned as the gallery's pick, so a 3:4 result shows that
        // the cropper changed its shape.
        Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(cropper).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropped = shadowOf(cropper).getResultIntent();
        Bitmap croppedBitmap = BitmapFactory.decodeFile(cropped.getStringExtra("crop_bitmap_key"));
        // 3h = 4w means width to height is 3:4; a 900x1200 crop gives 3600 on both sides.
        assertEquals(3 * croppedBitmap.getHeight(), 4 * croppedBitmap.getWidth());

        // The crop result, which holds the cropped file's path, goes back to the home, and the
        // home then opens the join screen.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, cropped);
        Intent join = shadowOf(home).getNextStartedActivity();
        assertEquals(JoinActivity.class.getName(), join.getComponent().getClassName());
        final Activity joining = Robolectric.buildActivity(JoinActivity.class, join).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) joining.findViewById(android.R.id.content)).getChildAt(0);
        // Child 1 of the join layout submits the work, and the test waits for the screen to
        // finish.
        click(layout.getChildAt(1));
        waitFor(() -> joining.isFinishing());
        // The server now holds one work for the new user, and a new home ranks four works instead
        // of three.
        assertEquals(1, worksOf(me.uid).size());
        assertEquals(4, ranking(home()).getAdapter().getItemCount());
    }

    @Test
    public void ticketsShareTheVoteLinkOnceTheUserHasAWork() throws Exception {
        HomePageActivity home = home();
        // The login button opens sign-in for a signed-out user; after it, the home sends Ann to
        // her own page.
        click(home.findViewById(R.id.iv_login_btn));
        Intent login = shadowOf(home).getNextStartedActivity();
        UserInfo ann = signIn(login, "Ann");
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(UserPageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        HomePageActivity signedIn = home();
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.ticket_btn).getVisibility());
        click(signedIn.findViewById(R.id.ticket_btn));
        // The share screen is started through the application after a server call, so the test
        // waits on the application's started activities.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebShareActivity.class.getName(), share.getComponent().getClassName());
        // The link is the vote page with acId 7, the signed-in uid and the language en.
        assertEquals(HomePageActivity.H5PATH + "?acId=7&uid=" + ann.uid + "&language=en", share.getStringExtra("web_share_link"));

        // A user the server does not know, with token t, makes the ticket call fail with the
        // invalid-token toast.
        LoginManager.getInstance().setUserInfo(signedIn, new UserInfo("u9", "t", "Dan", "", 1));
        click(signedIn.findViewById(R.id.ticket_btn));
        waitFor(() -> signedIn.getString(R.string.str_login_tokeninvalid).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailsReportOthersWorksAndDeleteOnesOwn() throws Exception {
        HomePageActivity home = home();
        click(cell(home, 0, 0));
        final DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The details screen opens on Bob's work and shows his name and gender icon.
        assertEquals("Bob", ((TextView) details.findViewById(R.id.tv_head_name)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.head_gender_image).getVisibility());
        ((ViewPager) details.findViewById(R.id.viewpager_content)).setCurrentItem(1);
        // Paging to the next item switches the header to Ann, so the details screen pages through
        // the ranking.
        assertEquals("Ann", ((TextView) details.findViewById(R.id.tv_head_name)).getText().toString());
        click(details.findViewById(R.id.iv_title_btn));
        // On someone else's work, the title button reports it once the dialog is confirmed, and
        // the server logs a report of p1.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.alter_dialog_confirm));
        waitFor(() -> details.getString(R.string.report_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("p1", mBackend.getChallenge().getReports().get(0));

        UserInfo ann = signIn(new Intent(), "Ann");
        Activity page = Robolectric.buildActivity(UserPageActivity.class, new Intent().putExtra(UserPageActivity.KEY_USER, ann)).setup().get();
        final ViewGroup rows = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> rows.getChildCount() == 3);
        // Row 1 opens Ann's own work, where the title button deletes instead of reporting.
        click(rows.getChildAt(1));
        Intent own = shadowOf(page).getNextStartedActivity();
        DetailsActivity mine = Robolectric.buildActivity(DetailsActivity.class, own).setup().get();
        // Deleting twice removes both of Ann's works; after the second delete, the screen finishes
        // and returns both in DELETE_LIST.
        for (int i = 0; i < 2; i++) {
            click(mine.findViewById(R.id.iv_title_btn));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.alter_dialog_confirm));
        }
        assertTrue(mine.isFinishing());
        assertEquals(2, shadowOf(mine).getResultIntent().getParcelableArrayListExtra(DetailsActivity.DELETE_LIST).size());
        // Deletion reaches the server asynchronously, so the test waits until her list of works is
        // empty.
        waitFor(() -> worksOf(ann.uid).isEmpty());
        shadowOf(page).receiveResult(own, Activity.RESULT_OK, shadowOf(mine).getResultIntent());
        // Handing the result to the page drops the deleted rows, leaving one.
        assertEquals(1, rows.getChildCount());
    }
}
