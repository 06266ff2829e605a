/*
 * Inflates the shared mode layout once per instance and binds its views and the two config
 * singletons to fields. Most of these objects are reached under several field names that point to
 * the same object, so changing the view behind one name changes it for all of them. Assigning a
 * new object to one field, however, leaves the others unchanged. destroy and onBackClick do
 * nothing here. setBottomMenuEnabled and initDoneMode toggle parts of the layout, and getRootView
 * hands the tree to the activity to attach.
 */
package com.melmemex.simple.viewmode;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmemex.ads.view.CircleImageView;
import com.melmemex.simple.AppConfig;
import com.melmemex.simple.R;
import com.melmemex.simple.camera.CameraConfig;
import com.melmemex.simple.camera.RotateImageView;
import com.ufotosoft.watermark.WatermarkListView;

/**
 * One screen mode (camera or pre-editor): its view tree, laid over the activity's picture, and the
 * configs. Several names stand for one thing: rootView and mRootView; activity and mActivity;
 * takePicBtn, confirmButton and mDoneBtn (the shutter or done button); topBar, mTopContainer and
 * mTopLayout; leftLayout and photoBar, rightLayout and collageBar; watermarkLayout and
 * mWatermarkList; appConfig, mConfig and commonConfig (AppConfig); settings and cameraSettings
 * (CameraConfig).
 */
public class BaseViewMode {
    protected Activity activity;
    protected Activity mActivity;
    protected View rootView;
    protected View mRootView;
    protected ViewGroup topBar;
    protected ViewGroup mTopContainer;
    protected View mTopLayout;
    protected ViewGroup topMoreContainer;
    protected ViewGroup leftLayout;
    protected ViewGroup photoBar;
    protected ViewGroup rightLayout;
    protected ViewGroup collageBar;
    protected ViewGroup bottomLayout;
    protected ImageView takePicBtn;
    protected View confirmButton;
    protected ImageView mDoneBtn;
    protected RotateImageView delayCaptureBtn;
    public CircleImageView brightLeftBtn;
    protected View watermarkLayout;
    protected WatermarkListView mWatermarkList;
    protected ImageView mWatermarkImage;
    protected AppConfig appConfig;
    protected AppConfig mConfig;
    protected AppConfig commonConfig;
    protected CameraConfig settings;
    protected CameraConfig cameraSettings;

    public BaseViewMode(Activity activity) {
        this.activity = mActivity = activity;
        appConfig = mConfig = commonConfig = AppConfig.getInstance();
        settings = cameraSettings = CameraConfig.getInstance(activity);
        // Inflated with no parent, so the tree stays detached until the caller adds getRootView to
        // a container, and the root element's layout params are not applied.
        rootView = mRootView = View.inflate(activity, R.layout.view_mode_base, null);
        topBar = mTopContainer = (ViewGroup) rootView.findViewById(R.id.top_bar);
        mTopLayout = topBar;
        topMoreContainer = (ViewGroup) rootView.findViewById(R.id.top_more_container);
        leftLayout = photoBar = (ViewGroup) rootView.findViewById(R.id.left_layout);
        rightLayout = collageBar = (ViewGroup) rootView.findViewById(R.id.right_layout);
        bottomLayout = (ViewGroup) rootView.findViewById(R.id.bottom_layout);
        takePicBtn = mDoneBtn = (ImageView) rootView.findViewById(R.id.takePic);
        // confirmButton, takePicBtn and mDoneBtn all point to the one takePic view.
        confirmButton = takePicBtn;
        delayCaptureBtn = (RotateImageView) rootView.findViewById(R.id.delay_capture_image);
        // watermarkLayout and mWatermarkList are one object, typed as a plain View and as a
        // WatermarkListView.
        watermarkLayout = mWatermarkList = (WatermarkListView) rootView.findViewById(R.id.watermark_list);
        mWatermarkImage = (ImageView) rootView.findViewById(R.id.watermark_image);
    }

    public View getRootView() {
        return rootView;
    }

    public void destroy() {
    }

    /** Returns true when the mode used the back press. */
    public boolean onBackClick() {
        // Returning false leaves the back press for the activity to handle.
        return false;
    }

    /** Shows or hides the camera's side buttons (gallery, collage) beside the bottom bar. */
    public void setBottomMenuEnabled(boolean enabled) {
        // GONE rather than INVISIBLE, so the freed space is given back to the layout.
        leftLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        rightLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** The done button saves and hands the picture back to the app that asked for it. */
    public void initDoneMode() {
        mDoneBtn.setVisibility(View.VISIBLE);
    }
}
