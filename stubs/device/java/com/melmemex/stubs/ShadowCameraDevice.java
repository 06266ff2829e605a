// Stand-in for the camera device under Robolectric: two cameras (back with a flash, front without),
// focus that succeeds at once, and takePicture that hands back a real 480x640 JPEG frame.
package com.melmemex.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {
    @RealObject
    private Camera mCamera;

    @Implementation
    protected static int getNumberOfCameras() {
        // Fixed at two here; the real Camera reports the device's camera count.
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, CameraInfo info) {
        info.facing = cameraId == 0 ? CameraInfo.CAMERA_FACING_BACK : CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = cameraId == 0 ? 90 : 270;
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (getLastOpenedCameraId() == 0 && parameters.getSupportedFlashModes() == null) {
            parameters.set("flash-mode-values", "off,on,torch");
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void autoFocus(final Camera.AutoFocusCallback callback) {
        // Always reports success here, while real autofocus can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAutoFocus(true, mCamera);
            }
        });
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               final Camera.PictureCallback jpeg) {
        // The shutter and raw callbacks are ignored here, unlike the real Camera, which calls
        // them.
        Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(120, 160, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final byte[] data = out.toByteArray();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                jpeg.onPictureTaken(data, mCamera);
            }
        });
    }
}
