/*
 * Opens PreEditorActivity with the Intent that a real capture produced, using the camera test's
 * start and shoot helpers. It checks filtering, saving, watermarks, sharing, the purchase lock,
 * the capture-for-another-app flow and back. Every test takes a fresh picture first, so files
 * build up in StorageUtil's directory; counts are therefore compared with a value taken before the
 * action, never with an absolute number.
 */
package com.melmemex.simple.editor;

import static com.melmemex.simple.camera.CameraActivityTest.click;
import static com.melmemex.simple.camera.CameraActivityTest.shoot;
import static com.melmemex.simple.camera.CameraActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmemex.base.ResourceOrder;
import com.melmemex.filter.FilterView;
import com.melmemex.share.ShareActivity;
import com.melmemex.simple.AppConfig;
import com.melmemex.simple.R;
import com.melmemex.util.StorageUtil;
import com.ufotosoft.watermark.WatermarkFactory;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreEditorActivityTest {
    private static PreEditorActivity open(Intent intent) {
        return Robolectric.buildActivity(PreEditorActivity.class, intent).setup().get();
    }

    /**
     * Counts every entry in the storage directory; the capture made first in each test gives it at
     * least one.
     */
    private static int pictures() {
        return new File(StorageUtil.getDirectory()).list().length;
    }

    @Test
    public void showsTheCaptureWithTheCameraFilterAndFlingsToTheNext() {
        // A fresh capture opens on the filter named "Origin".
        PreEditorActivity editor = open(shoot(start(null)));
        FilterView filterView = (FilterView) editor.findViewById(R.id.filter_view);
        assertNotNull(filterView.getDrawable());
        assertEquals("Origin", filterView.getFilter().getName());

        // The arguments are down time, event time, action, x, y and meta state; moving left from x
        // 200 to x 20 with velocity -800 is a leftward fling.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0);
        MotionEvent up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, 200, 0);
        ((TouchEditorControlView) editor.findViewById(R.id.touch_control_view)).onFling(down, up, -800, 0);
        // The leftward fling steps to the next filter, named "Warm".
        assertEquals("Warm", filterView.getFilter().getName());
    }

    @Test
    public void saveWritesAReadableJpegAndShowsTheTip() {
        PreEditorActivity editor = open(shoot(start(null)));
        int before = pictures();
        // One save adds exactly one file, and every file in the directory, older captures
        // included, must decode as a bitmap.
        click(editor.findViewById(R.id.iv_save_img));
        assertEquals(before + 1, pictures());
        File[] files = new File(StorageUtil.getDirectory()).listFiles();
        for (File file : files) {
            assertNotNull(BitmapFactory.decodeFile(file.getPath()));
        }
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_save_tips).getVisibility());
        assertEquals(editor.getString(R.string.edit_save_succeed),
                ((TextView) editor.findViewById(R.id.tv_save_tips)).getText().toString());
    }

    @Test
    public void theWatermarkListChoosesTheWatermark() {
        Uri picture = Uri.fromFile(new File(shoot(start(null)).getStringExtra("path")));
        // from_activity 2 matches what the camera sends after a gallery pick, so the editor opens
        // from a picked Uri rather than a capture path.
        PreEditorActivity editor = open(new Intent().setData(picture).putExtra("from_activity", 2));
        ViewGroup marks = (ViewGroup) editor.findViewById(R.id.watermark_list);
        ImageView overlay = (ImageView) editor.findViewById(R.id.watermark_image);
        // A tap on the overlay shows the watermark list.
        click(overlay);
        assertEquals(View.VISIBLE, marks.getVisibility());
        // Tapping the third child stores index 2, and the overlay's drawable is then created from
        // that watermark's image resource.
        click(marks.getChildAt(2));
        assertEquals(2, AppConfig.getInstance().getWaterMarkIndex());
        assertEquals(WatermarkFactory.createWatermarkList().get(2).mImageResId,
                shadowOf(overlay.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareSavesAndOpensTheShareScreenWhichSendsThePicture() {
        PreEditorActivity editor = open(shoot(start(null)));
        // This button saves first and then opens ShareActivity with the saved file's path, which
        // must already exist.
        click(editor.findViewById(R.id.iv_pre_editor_bottom_camery));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("shareImagePath")).isFile());

        Activity screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        click(screen.findViewById(R.id.share_send));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send button opens a chooser that wraps ACTION_SEND, whose stream is the Uri the
        // editor put in the share Intent's data.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(share.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aPurchaseLockedFilterIsNotSavedForANonSubscriber() {
        PreEditorActivity editor = open(shoot(start(null)));
        FilterView filterView = (FilterView) editor.findViewById(R.id.filter_view);
        // Putting the current filter's path on the purchase list locks it, so the same share
        // button shows the unlock dialog instead of saving.
        ResourceOrder.addIntoPurchaseList(4, filterView.getFilter().getPath());
        int before = pictures();
        click(editor.findViewById(R.id.iv_pre_editor_bottom_camery));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.purchase_unlock_hint));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.purchase_unlock_subscribe));
        // Choosing subscribe in that dialog still writes no picture, so the count is unchanged.
        assertEquals(before, pictures());
    }

    @Test
    public void forAnotherAppTheDoneButtonSavesAndHandsThePictureBack() throws Exception {
        File output = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "out.jpg");
        // EXTRA_OUTPUT given to the camera reaches the editor through the capture Intent.
        Intent intent = shoot(start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output))));
        PreEditorActivity editor = open(intent);
        // Saving to the gallery is not offered for another app, so the save button is invisible.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.iv_save_img).getVisibility());
        // The done button writes a decodable JPEG to the requested output file, returns RESULT_OK
        // and finishes.
        click(editor.findViewById(R.id.takePic));
        assertNotNull(BitmapFactory.decodeFile(output.getPath()));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backReturnsToTheCamera() {
        PreEditorActivity editor = open(shoot(start(null)));
        // Back only finishes the editor; the camera is left underneath.
        click(editor.findViewById(R.id.back_image));
        assertTrue(editor.isFinishing());
    }
}
