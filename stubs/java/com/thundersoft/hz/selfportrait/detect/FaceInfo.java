// Stand-in for the face detector's result: a face box and its landmark coordinates.
package com.thundersoft.hz.selfportrait.detect;

import android.graphics.Rect;

public class FaceInfo {
    public Rect face;
    public int[] marks;
}
