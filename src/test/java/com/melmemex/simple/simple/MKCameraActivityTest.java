/*
 * Exercises MKCameraActivity started with the resource-folder extra "lipstick" and its hand-off to
 * MakeupActivity, either straight after a capture or through the gallery picker. Answers travel
 * back through receiveResult, and a toback extra naming CameraActivity makes each screen that
 * receives it finish. The camera test's click and shoot helpers drive the taps and captures.
 */
package com.melmemex.simple.simple;

import static com.melmemex.simple.camera.CameraActivityTest.click;
import static com.melmemex.simple.camera.CameraActivityTest.shoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.melmemex.simple.GalleryCollageActivity;
import com.melmemex.simple.R;
import com.melmemex.simple.camera.CameraActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MKCameraActivityTest {
    private static MKCameraActivity start() {
        Intent intent = new Intent().putExtra("simple_resfolder_name", "lipstick");
        return Robolectric.buildActivity(MKCameraActivity.class, intent).setup().get();
    }

    /**
     * Advances the main looper clock by 600 ms, so animated hides of the guide have finished
     * before visibility is checked.
     */
    private static void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void opensWithoutTheFourButtonsAndGuidesOnTheFirstLaunchOnly() {
        MKCameraActivity camera = start();
        // Collage, percent, filter and shuffle are gone in this camera, along with the new-filter
        // tag, and beauty starts at 0.
        for (int id : new int[]{R.id.camera_btn_collage, R.id.ctpercent, R.id.ctfilter, R.id.ctshuffle}) {
            assertEquals(View.GONE, camera.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, camera.findViewById(R.id.tag_new_btn_filter).getVisibility());
        assertEquals(0f, camera.mFilterView.getBeauty(), 0f);
        View guide = camera.findViewById(R.id.tip_dialog_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // A second start within the same test shows no guide, so the first-launch mark persists
        // between instances.
        assertEquals(View.GONE, start().findViewById(R.id.tip_dialog_guide).getVisibility());
    }

    @Test
    public void theHelpButtonShowsTheGuideAndBackClosesItFirst() {
        MKCameraActivity camera = start();
        View guide = camera.findViewById(R.id.tip_dialog_guide);
        // The guide's bottom button hides it, after the animation has run.
        click(camera.findViewById(R.id.dialog_tip_image_bottom_btn));
        animate();
        assertEquals(View.GONE, guide.getVisibility());

        ViewGroup panel = (ViewGroup) camera.findViewById(R.id.rl_panel);
        // The last child of rl_panel shows the guide again.
        click(panel.getChildAt(panel.getChildCount() - 1));
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The first back only closes the guide and keeps the activity; only a second back finishes
        // it.
        camera.onBackPressed();
        animate();
        assertEquals(View.GONE, guide.getVisibility());
        assertFalse(camera.isFinishing());
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aCaptureOpensTheMakeupEditorWhoseTobackFinishesTheCamera() {
        MKCameraActivity camera = start();
        // The makeup Intent carries the resource folder with it.
        Intent makeup = shoot(camera);
        assertEquals(MakeupActivity.class.getName(), makeup.getComponent().getClassName());
        assertEquals("lipstick", makeup.getStringExtra("simple_resfolder_name"));
        // The defaults passed here are the opposite of the expected values, so the asserts pass
        // only when crop is set to false and mirror to true.
        assertFalse(makeup.getBooleanExtra("crop", true));
        assertTrue(makeup.getBooleanExtra("mirror", false));

        Activity editor = Robolectric.buildActivity(MakeupActivity.class, makeup).setup().get();
        // Done in the editor produces a result that, fed to the camera, finishes it and puts
        // CameraActivity's canonical name into toback.
        click(editor.findViewById(R.id.makeup_done));
        shadowOf(camera).receiveResult(makeup, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertTrue(camera.isFinishing());
        assertEquals(CameraActivity.class.getCanonicalName(), shadowOf(camera).getResultIntent().getStringExtra("toback"));
    }

    @Test
    public void theGalleryOpensTheMakeupEditorForThePickAndPassesTobackBack() {
        MKCameraActivity camera = start();
        // A capture comes first so the gallery has a picture at index 0.
        shoot(camera);
        click(camera.findViewById(R.id.ctphoto));
        Intent gallery = shadowOf(camera).getNextStartedActivity();
        // The gallery Intent is flagged fromMKCamera and carries the folder, so picking item 0
        // starts MakeupActivity instead of returning a result.
        assertTrue(gallery.getBooleanExtra("fromMKCamera", false));
        assertEquals("lipstick", gallery.getStringExtra("simple_resfolder_name"));

        Activity picker = Robolectric.buildActivity(GalleryCollageActivity.class, gallery).setup().get();
        ((GridView) picker.findViewById(R.id.gallery_grid)).performItemClick(null, 0, 0);
        Intent makeup = shadowOf(picker).getNextStartedActivity();
        assertEquals(MakeupActivity.class.getName(), makeup.getComponent().getClassName());
        assertEquals("lipstick", makeup.getStringExtra("simple_resfolder_name"));
        Intent back = new Intent().putExtra("toback", CameraActivity.class.getCanonicalName());
        shadowOf(picker).receiveResult(makeup, Activity.RESULT_OK, back);
        assertTrue(picker.isFinishing());
        // A toback answer finishes the picker, and the picker's result in turn finishes the
        // camera.
        shadowOf(camera).receiveResult(gallery, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(camera.isFinishing());
    }
}
