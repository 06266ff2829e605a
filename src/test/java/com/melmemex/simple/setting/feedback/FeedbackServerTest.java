/*
 * Checks the feedback upload against the local backend stub, together with two inputs it gathers:
 * the picture paths recorded by the pre-editor's save and the earlier app version kept by
 * AppConfig. The upload runs asynchronously, so the first test polls the stub with waitFor until
 * one feedback has arrived before it stops the stub and reads what it received.
 */
package com.melmemex.simple.setting.feedback;

import static com.melmemex.shop.ShopTest.waitFor;
import static com.melmemex.simple.camera.CameraActivityTest.shoot;
import static com.melmemex.simple.camera.CameraActivityTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.melmemex.simple.AppConfig;
import com.melmemex.simple.editor.PreEditorActivity;
import com.melmemex.simple.setting.feedback.server.FeedbackServer;
import com.melmemex.stubs.BackendServer;
import com.melmemex.stubs.FeedbackBackend;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackServerTest {
    /**
     * Writes the UTF-8 bytes of content to a named file in the cache directory and returns it,
     * giving real files to attach.
     */
    private static File write(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void oneRequestCarriesTheFieldsAndTheImagesInOrder() throws Exception {
        final BackendServer backend = BackendServer.startForApp();
        Context context = RuntimeEnvironment.getApplication();
        // edited.jpg exists but gone.jpg is never written; only the existing file appears in the
        // upload.
        OnPictureTokenInfo.getInstance(context).setPicturePaths(write("edited.jpg", "edited").getPath(),
                new File(context.getCacheDir(), "gone.jpg").getPath());
        FeedbackInfo info = new FeedbackInfo("me@example.com", "Saving is slow",
                Arrays.asList(write("one.jpg", "one").getPath(), write("two.jpg", "two").getPath()));
        FeedbackServer.upload(context, info);
        // Polls until the stub holds exactly one feedback, then stops the stub before reading.
        waitFor(() -> backend.getFeedback().getFeedbacks().size() == 1);
        backend.stop();

        FeedbackBackend.Feedback feedback = backend.getFeedback().getFeedbacks().get(0);
        assertEquals("me@example.com", feedback.fields.get("email"));
        assertEquals("Saving is slow", feedback.fields.get("description"));
        assertEquals(Build.MODEL, feedback.fields.get("mobileType"));
        assertEquals(info.getPhoneInfo(), feedback.fields.get("osInformation"));
        assertEquals("1.0", feedback.fields.get("currentAppVersion"));
        assertEquals("", feedback.fields.get("preAppVersion"));
        // The fields must arrive in exactly this order, and preAppVersion is empty when no earlier
        // version is stored.
        assertEquals(Arrays.asList("email", "description", "mobileBrand", "mobileType", "osVersion", "lang",
                "country", "osInformation", "currentAppVersion", "preAppVersion"), Arrays.asList(feedback.fields.keySet().toArray()));
        // The feedback's own images come first in list order, followed by the edited picture,
        // whose bytes arrive unchanged as the third file.
        assertEquals(Arrays.asList("one.jpg", "two.jpg", "edited.jpg"), feedback.fileNames);
        assertArrayEquals("edited".getBytes("UTF-8"), feedback.files.get(2));

        // A second upload runs after the stub has stopped; the test only requires that this call
        // returns without throwing.
        FeedbackServer.upload(context, info);
    }

    @Test
    public void thePreEditorRecordsItsSaveAndTheConfigTheVersionUpdatedFrom() {
        PreEditorActivity editor = Robolectric.buildActivity(PreEditorActivity.class, shoot(start(null))).setup().get();
        String captured = editor.getIntent().getStringExtra("path");
        // A save with an empty callback records the captured path as the source and a different,
        // existing file as the saved picture.
        editor.savePicture(new PreEditorActivity.saveDoneCallback() {
            @Override
            public void saveDone(String picPath, android.net.Uri picUri) {
            }
        });
        OnPictureTokenInfo token = OnPictureTokenInfo.getInstance(editor);
        assertEquals(captured, token.getSourcePicturePath());
        assertTrue(new File(token.getPicturePath()).isFile());
        assertTrue(!captured.equals(token.getPicturePath()));

        AppConfig config = AppConfig.getInstance();
        // With no stored app_version the update-from version is empty; after "0.9" is stored and
        // init runs again, it reports "0.9" while the current version stays "1.0".
        assertEquals("", new FeedbackInfo(null, null, null).getUpdateFromVersion(editor));
        config.setPreferenceValue("app_version", "0.9");
        config.init(editor);
        assertEquals("0.9", new FeedbackInfo(null, null, null).getUpdateFromVersion(editor));
        assertEquals("1.0", FeedbackInfo.getAppVersion(editor));
    }
}
