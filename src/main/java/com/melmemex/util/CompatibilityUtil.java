/*
 * Decides by the model-name prefix whether the front flash must go through torch mode, and answers
 * false when the model is null.
 */
package com.melmemex.util;

import android.os.Build;

public class CompatibilityUtil {
    /** Galaxy J7 phones light the front "flash" through the torch mode. */
    public static boolean toAdaptationPhoneFrontFlash() {
        return Build.MODEL != null && Build.MODEL.startsWith("SM-J7");
    }
}
