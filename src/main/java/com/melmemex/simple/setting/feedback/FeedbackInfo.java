/*
 * Holds one feedback submission: the email, description and image paths given at construction,
 * plus the device brand, model, release and locale read from Build and the default Locale when the
 * object is created. getPhoneInfo formats the device details into one line. The static
 * getAppVersion and the instance method getUpdateFromVersion read the installed version name and
 * the stored update-from preference.
 */
package com.melmemex.simple.setting.feedback;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melmemex.simple.AppConfig;

import java.util.List;
import java.util.Locale;

/** A user's feedback: email, text and images, with the phone's details filled in. */
public class FeedbackInfo {
    public String mBrand = Build.BRAND;
    public String mModel = Build.MODEL;
    public String mRelease = Build.VERSION.RELEASE;
    /**
     * The locale is read once per object, so a locale change after construction is not reflected.
     */
    public String mLang = Locale.getDefault().getLanguage();
    public String mCountry = Locale.getDefault().getCountry();
    private final String mEmail;
    private final String mDescription;
    private final List<String> mImagePathList;

    public FeedbackInfo(String email, String description, List<String> imagePathList) {
        mEmail = email;
        mDescription = description;
        mImagePathList = imagePathList;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<String> getImagePathList() {
        return mImagePathList;
    }

    public String getPhoneInfo() {
        // Release 9 on API 28 with manufacturer X and model Y gives "Android 9 (API 28), X Y".
        // MANUFACTURER and SDK_INT are read live, while release and model come from the public
        // fields.
        return "Android " + mRelease + " (API " + Build.VERSION.SDK_INT + "), " + Build.MANUFACTURER + " " + mModel;
    }

    /** The installed version name. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The version the app was updated from; empty on a first install. */
    public String getUpdateFromVersion(Context context) {
        return AppConfig.getInstance().getPreferenceValue("update_from_version", "");
    }
}
