/*
 * Bridges the page's JavaScript calls to the page screen by posting message codes, with a share
 * payload where needed, to the handler given at construction. Only the methods marked
 * @JavascriptInterface can be called from the page; getShareImgCount and getFaces are for Java
 * callers.
 */
package com.melmemex.event;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.thundersoft.hz.selfportrait.detect.FaceDetector;
import com.thundersoft.hz.selfportrait.detect.FaceInfo;

import java.io.File;

/**
 * The event page's JavaScript bridge ("Android"). Its calls come on a background thread, so each
 * hands its work to the page screen's handler.
 */
public class WebAppInterface {
    private final Handler mHandler;
    private int mShareImgCount;

    /**
     * Only the handler is kept; the activity and the web view are not used.
     */
    public WebAppInterface(WebActivity activity, WebView webView, Handler handler) {
        mHandler = handler;
    }

    /** Opens the share grid for the link, its title and the image at imagePath (may be empty). */
    @JavascriptInterface
    public void share(String link, String title, String imagePath, int shareImgCount) {
        // Kept so that getShareImgCount can return it later.
        mShareImgCount = shareImgCount;
        WebShareItemInfo info = new WebShareItemInfo();
        info.link = link;
        info.title = title;
        info.thumbUriPath = imagePath;
        // With a null or empty path the Uri stays null, and only the path string is sent.
        if (!TextUtils.isEmpty(imagePath)) {
            info.mThumbUri = Uri.fromFile(new File(imagePath));
        }
        mHandler.obtainMessage(WebActivity.SHARE_ACTION, info).sendToTarget();
    }

    @JavascriptInterface
    public void hideShare() {
        mHandler.sendEmptyMessage(WebActivity.HIDE_SHARE_ITEM_VIEW);
    }

    @JavascriptInterface
    public void selectPhoto() {
        mHandler.sendEmptyMessage(WebActivity.SELECT_PHOTO);
    }

    @JavascriptInterface
    public void takePhoto() {
        mHandler.sendEmptyMessage(WebActivity.SELECT_CAMERA);
    }

    public int getShareImgCount() {
        return mShareImgCount;
    }

    public FaceInfo[] getFaces(Bitmap bitmap) {
        return FaceDetector.detect(bitmap);
    }
}
