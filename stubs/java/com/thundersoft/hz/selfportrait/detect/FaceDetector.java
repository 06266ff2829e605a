// Stand-in for the face detector (a native library that is not rebuilt): it finds no face.
package com.thundersoft.hz.selfportrait.detect;

import android.graphics.Bitmap;

public class FaceDetector {
    public static FaceInfo[] detect(Bitmap bitmap) {
        return new FaceInfo[0];
    }
}
