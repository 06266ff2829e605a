/*
 * Stores the last saved picture path and its source path in shared preferences through one shared
 * instance. getInstance must be called before the setters and getters, because it stores the
 * application context they use.
 */
package com.melmemex.simple.setting.feedback;

import android.content.Context;

import com.melmemex.util.SharedPreferencesUtil;

/** The last picture the pre-editor saved, and the picture it was made from. */
public class OnPictureTokenInfo {
    private static final OnPictureTokenInfo sInstance = new OnPictureTokenInfo();
    private Context mContext;

    public static OnPictureTokenInfo getInstance(Context context) {
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    public void setPicturePaths(String picturePath, String sourcePicturePath) {
        // String.valueOf turns a null path into the text "null", which the getters then return
        // instead of their empty default.
        SharedPreferencesUtil.put(mContext, "last_picture_path", String.valueOf(picturePath));
        SharedPreferencesUtil.put(mContext, "last_source_picture_path", String.valueOf(sourcePicturePath));
    }

    public String getPicturePath() {
        return (String) SharedPreferencesUtil.get(mContext, "last_picture_path", "");
    }

    public String getSourcePicturePath() {
        return (String) SharedPreferencesUtil.get(mContext, "last_source_picture_path", "");
    }
}
