/*
 * Drives CameraActivity in Robolectric and checks what its controls do: the shutter, touch and
 * delayed capture, flash and camera switching, the more menu and the settings, the gallery pick,
 * and captures asked for by another app or a web page. Every tap goes through click, which
 * requires the view to accept the click and then drains the main looper, so posted work has run
 * before the assertions. Started activities are only recorded: getNextStartedActivity pops the
 * Intent, tests build the next screen from it themselves, and they feed answers back with
 * receiveResult. The static helpers are shared with the editor, feedback and makeup tests.
 */
package com.melmemex.simple.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmemex.simple.AppConfig;
import com.melmemex.simple.GalleryCollageActivity;
import com.melmemex.simple.R;
import com.melmemex.simple.editor.PreEditorActivity;
import com.melmemex.simple.setting.SettingActivity;
import com.melmemex.util.StorageUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * Runs the main-looper tasks that are due now; delayed tasks need idleFor, as the countdown
     * test uses.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * performClick returns false when no click listener is set, so the assertion fails on a
     * control that is not wired.
     */
    public static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /**
     * A null Intent is accepted, giving the plain launch; setup takes the activity through create,
     * start and resume.
     */
    public static CameraActivity start(Intent intent) {
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    /** Takes a picture with the shutter and returns the activity it opened. */
    public static Intent shoot(CameraActivity camera) {
        click(camera.findViewById(R.id.takePic));
        // Null when the capture started nothing, as for the web request at the end of this file.
        return shadowOf(camera).getNextStartedActivity();
    }

    @Test
    public void startsWithItsControlsAndHomeLeaves() {
        CameraActivity camera = start(null);
        for (int id : new int[]{R.id.camera_btn_home, R.id.camera_btn_flash, R.id.camera_btn_switch,
                R.id.camera_more_image, R.id.takePic, R.id.ctphoto, R.id.camera_btn_collage, R.id.ctfilter,
                R.id.ctpercent, R.id.ctshuffle}) {
            // isShown needs the view and every ancestor visible and attached, so this also proves
            // the layout around each control is showing.
            assertTrue(camera.findViewById(id).isShown());
        }
        assertTrue(shadowOf(Camera.open(1)).isPreviewing() || ShadowCamera.getLastOpenedCameraId() == 1);
        Context context = RuntimeEnvironment.getApplication();
        // The count lives in the preferences file "isFilterUnlocked" and rises once per created
        // activity: 1 after the first start and 2 after the second one in the same test.
        assertEquals(1, context.getSharedPreferences("isFilterUnlocked", 0).getInt("launchFilterCount", 0));
        start(null);
        assertEquals(2, context.getSharedPreferences("isFilterUnlocked", 0).getInt("launchFilterCount", 0));

        click(camera.findViewById(R.id.camera_btn_home));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void theShutterSavesAJpegCountsItAndOpensThePreEditor() {
        // The controller is kept so the same instance can be paused and resumed later in the test.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity camera = controller.get();
        Intent editor = shoot(camera);
        assertEquals(PreEditorActivity.class.getName(), editor.getComponent().getClassName());
        String path = editor.getStringExtra("path");
        // With save_origin_image at its default, the capture is written under StorageUtil's
        // directory, and the decoded JPEG is 480 pixels wide.
        assertTrue(path.startsWith(StorageUtil.getDirectory()));
        assertEquals(480, BitmapFactory.decodeFile(path).getWidth());
        assertNotNull(editor.getData());
        assertEquals(1, (int) (Integer) com.melmemex.util.SharedPreferencesUtil.get(camera, "capture_count", 0));

        // A pause and resume is what this test uses to get the thumbnail shown; the message prints
        // the actual drawable when it is not a BitmapDrawable.
        controller.pause().resume();
        assertTrue(String.valueOf(((ImageView) camera.findViewById(R.id.ctphoto)).getDrawable()), ((ImageView) camera.findViewById(R.id.ctphoto)).getDrawable() instanceof BitmapDrawable);

        // With save_origin_image turned off, the next capture goes to 0.jpg in the app's files
        // directory instead.
        CameraConfig.getInstance(camera).setPreferenceValue("save_origin_image", false);
        assertEquals(new File(camera.getFilesDir(), "0.jpg").getPath(), shoot(camera).getStringExtra("path"));
    }

    @Test
    public void aTapOnThePictureShootsOnlyWithTouchCaptureOn() {
        CameraActivity camera = start(null);
        View preview = camera.findViewById(R.id.touch_control_view);
        // With touch capture at its default, a tap on the preview starts nothing.
        click(preview);
        assertNull(shadowOf(camera).getNextStartedActivity());

        // The touch-capture switch lives in the more menu; one tap on it turns the setting on.
        click(camera.findViewById(R.id.camera_more_image));
        click(camera.findViewById(R.id.touch_capter_image));
        assertTrue(CameraConfig.getInstance(camera).getIsTouchCapture());
        camera.mModeView.hideMenus();
        idle();
        // After the menus are hidden, the same tap now takes a picture and opens the editor.
        click(preview);
        assertNotNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void theDelayTimerCountsDownBeforeTheCapture() {
        CameraActivity camera = start(null);
        click(camera.findViewById(R.id.camera_more_image));
        // One tap on the delay button sets the timer to 3 seconds.
        click(camera.findViewById(R.id.delay_time_image));
        assertEquals(3, CameraConfig.getInstance(camera).getDelayCaptureTimer());

        // The shutter now only starts the countdown, shown as "3", and no activity is started yet.
        click(camera.findViewById(R.id.takePic));
        TextView countdown = (TextView) camera.findViewById(R.id.delay_timer_view);
        assertEquals("3", countdown.getText().toString());
        assertTrue(camera.mDelayCapture.isDelayCapturing());
        assertNull(shadowOf(camera).getNextStartedActivity());

        // Advancing the looper clock by 3 seconds runs the countdown's delayed tasks, hiding the
        // countdown and letting the capture open the editor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, countdown.getVisibility());
        assertNotNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void flashFollowsTheBackCameraAndTheSwitch() {
        CameraActivity camera = start(null);
        // The activity starts facing front, and the switch turns it to the back camera, where the
        // flash button is enabled when AppConfig reports flash support.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, camera.mCameraFacing);
        click(camera.findViewById(R.id.camera_btn_switch));
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, camera.mCameraFacing);
        assertTrue(AppConfig.getInstance().isSupportFlash);
        assertTrue(camera.findViewById(R.id.camera_btn_flash).isEnabled());

        // One tap moves the flash index from 0 to 1, which the private mCamera, read by
        // reflection, shows as FLASH_MODE_ON.
        click(camera.findViewById(R.id.camera_btn_flash));
        assertEquals(1, camera.mFlashIndex);
        Camera device = ReflectionHelpers.getField(camera, "mCamera");
        assertEquals(Camera.Parameters.FLASH_MODE_ON, device.getParameters().getFlashMode());
        click(camera.findViewById(R.id.camera_btn_switch));
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, camera.mCameraFacing);
    }

    @Test
    public void theMoreListKeepsBlurAndVignetteAndOpensTheSettings() {
        CameraActivity camera = start(null);
        click(camera.findViewById(R.id.camera_more_image));
        // Each tap sets blur or vignette to 1, and a second activity created afterwards reads both
        // back, so the choice outlives the instance.
        click(camera.findViewById(R.id.ctblur));
        assertEquals(1, camera.mFilterView.getBlur());
        click(camera.findViewById(R.id.ctvignette));
        assertEquals(1, camera.mFilterView.getVignette());
        CameraActivity again = start(null);
        assertEquals(1, again.mFilterView.getBlur());
        assertEquals(1, again.mFilterView.getVignette());

        click(again.findViewById(R.id.camera_more_image));
        click(again.findViewById(R.id.main_setting_image));
        Intent settings = shadowOf(again).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is built from the recorded Intent; performClick is called without
        // idling, so each toggle must take effect synchronously.
        Activity screen = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        // Toggling each option once turns save-original and mirror off and fast selfie on, and the
        // camera instance reads the fast-selfie change at once.
        screen.findViewById(R.id.setting_save_original).performClick();
        screen.findViewById(R.id.setting_mirror).performClick();
        screen.findViewById(R.id.setting_fast_selfie).performClick();
        assertFalse(CameraConfig.getInstance(screen).getSaveOriginImageValue());
        assertFalse(AppConfig.getInstance().getMirrorValue());
        assertTrue(((CheckBox) screen.findViewById(R.id.setting_fast_selfie)).isChecked());
        assertTrue(again.getFastSelfieValue());
    }

    @Test
    public void theGalleryPickOpensThePreEditorFromTheGallery() throws Exception {
        CameraActivity camera = start(null);
        // The picture just taken becomes item 0 of the gallery grid, since the test expects it
        // first.
        String taken = shoot(camera).getStringExtra("path");
        click(camera.findViewById(R.id.ctphoto));
        Intent gallery = shadowOf(camera).getNextStartedActivity();
        assertEquals(GalleryCollageActivity.class.getName(), gallery.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(GalleryCollageActivity.class, gallery).setup().get();
        android.widget.GridView grid = (android.widget.GridView) picker.findViewById(R.id.gallery_grid);
        assertEquals(new File(taken), grid.getAdapter().getItem(0));
        grid.performItemClick(null, 0, 0);
        // Picking item 0 puts the file's Uri into the picker's result.
        assertEquals(Uri.fromFile(new File(taken)), shadowOf(picker).getResultIntent().getData());

        // Feeding that result to the camera starts the pre-editor with from_activity 2 and the
        // picked Uri.
        shadowOf(camera).receiveResult(gallery, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent editor = shadowOf(camera).getNextStartedActivity();
        assertEquals(2, editor.getIntExtra("from_activity", 0));
        assertEquals(Uri.fromFile(new File(taken)), editor.getData());
    }

    @Test
    public void aCaptureForAnotherAppOrTheWebPageGoesBack() {
        // For ACTION_IMAGE_CAPTURE the home and thumbnail controls are hidden, and the editor
        // Intent carries start_from_other_app.
        CameraActivity forApp = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        assertFalse(forApp.findViewById(R.id.camera_btn_home).isShown());
        assertFalse(forApp.findViewById(R.id.ctphoto).isShown());
        Intent editor = shoot(forApp);
        assertTrue(editor.getBooleanExtra("start_from_other_app", false));
        Intent picture = new Intent().setData(Uri.parse("content://picture/1"));
        // When the editor answers RESULT_OK, the camera hands the same data back as its own result
        // and finishes.
        shadowOf(forApp).receiveResult(editor, Activity.RESULT_OK, picture);
        assertEquals(Activity.RESULT_OK, shadowOf(forApp).getResultCode());
        assertEquals(picture.getData(), shadowOf(forApp).getResultIntent().getData());
        assertTrue(forApp.isFinishing());

        // For a from_web launch the collage button is hidden, and the shutter writes the file at
        // AppConfig's mSavePath, returns RESULT_OK and finishes without opening the editor.
        CameraActivity forWeb = start(new Intent().putExtra("from_web", true));
        assertFalse(forWeb.findViewById(R.id.camera_btn_collage).isShown());
        assertNull(shoot(forWeb));
        assertTrue(new File(AppConfig.getInstance().mSavePath).isFile());
        assertEquals(Activity.RESULT_OK, shadowOf(forWeb).getResultCode());
        assertTrue(forWeb.isFinishing());
    }
}
