/*
 * Hosts a WebView page whose script drives native actions through messages. onCreate checks the
 * network, configures the WebView, and exposes a WebAppInterface to page script as "Android",
 * built with the activity's mHandler. It then picks the start URL from the intent. handleMessage
 * opens the gallery or camera, shows or hides the share grid, and forwards a chosen share to
 * ShareWebUtil. A picked photo returns in onActivityResult, where it and any detected face data
 * are pushed into the page through javascript: URLs. isLoading and isFirst are shared by the page
 * callbacks, both back handlers and a 30-second load timeout.
 */
package com.melmemex.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cam001.util.BitmapUtil;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.melmemex.simple.BaseActivity;
import com.melmemex.simple.camera.CameraActivity;
import com.melmemex.simple.route.Activity;
import com.melmemex.simple.route.Router;
import com.thundersoft.hz.selfportrait.detect.FaceInfo;
import com.ufotosoft.shop.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Web 页面显示
 */
@Activity(path = "webview")
public class WebActivity extends BaseActivity {
    private final String TAG = "WebActivity";
    private WebView mWebView = null;
    private GridView mShareGridView;
    private ImageView mBackImage, mCloseImage, mLoadingImage, mPlayImage;
    private LinearLayout mNetWorkErrorLayout;
    private ShareWebItemAdapter mItemAdapter;
    private Animation mAnimUpIn = null;
    private Animation mAnimDownOut = null;

    /**
     * Indexed by the grid click handler in handleMessage, which remaps positions onto these
     * indexes, so the order matters.
     */
    private String[] mSharePackName = new String[]{ShareWebUtil.FACEBOOK, ShareWebUtil.INSTAGRAM,
        ShareWebUtil.WHATSAPP, ShareWebUtil.MESSENGER, ShareWebUtil.MORE};

    WebAppInterface webAppInterface = null;

    /**
     * True from the start of a page load until it finishes or the timeout gives up; both back
     * handlers only walk WebView history while it is false.
     */
    private boolean isLoading = true;
    /**
     * Cleared by the first onPageFinished, so the 30-second timeout only acts on the first load.
     */
    private boolean isFirst = true;

    /**
     * Also used for the camera launch, so onActivityResult handles gallery and camera results
     * alike.
     */
    private static final int REQUEST_GALLERY = 1;

    private WebShareItemInfo info;

    private View mViewTopLayout = null;

    public static final String WEB_URI = "load_uri";
    public static final String VISIBLE_TOPLAYOUT = "toplayout";


    /**
     * Message codes handled in handleMessage; they arrive through mHandler, the same handler given
     * to WebAppInterface.
     */
    public static final int SHARE_ACTION = 3;
    public static final int HIDE_SHARE_ITEM_VIEW = 4;
    public static final int SELECT_CAMERA = 5;
    public static final int SELECT_PHOTO = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reports the create time to the performance start trace under this class name before any
        // setup.
        AppStartTrace.setLauncherActivityOnCreateTime("com.melmemex.event.WebActivity");
        super.onCreate(savedInstanceState);
        setContentView(com.melmemex.simple.R.layout.activity_web);

        mViewTopLayout = findViewById(com.melmemex.simple.R.id.web_top_bar_rl);
        mShareGridView = (GridView) findViewById(com.melmemex.simple.R.id.share_grid_view);
        mWebView = (WebView) findViewById(com.melmemex.simple.R.id.webview_content);
        mBackImage = (ImageView) findViewById(com.melmemex.simple.R.id.web_back_image);
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a page loads, the button just closes the screen. Afterwards it hides the
                // share grid at once, with no slide-out animation, then steps back in WebView
                // history or closes when there is none.
                if(!isLoading) {
                    if (mShareGridView.getVisibility() == LinearLayout.VISIBLE) {
                        mShareGridView.setVisibility(LinearLayout.GONE);
                    }
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }else{
                        finish();
                    }
                }else{
                    finish();
                }
            }
        });
        mCloseImage = (ImageView) findViewById(com.melmemex.simple.R.id.web_close_image);
        mCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Ripple backgrounds are applied only from Lollipop on, where ripple drawables exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBackImage.setBackgroundResource(com.melmemex.filter.R.drawable.ripple_round_preeditor_bg);
            mCloseImage.setBackgroundResource(com.melmemex.filter.R.drawable.ripple_round_preeditor_bg);
        }
        mNetWorkErrorLayout = (LinearLayout) findViewById(com.melmemex.simple.R.id.web_network_error);
        mLoadingImage = (ImageView) findViewById(com.melmemex.simple.R.id.loading_image);

        isLoading = true;
        // Offline, the error layout shows and the WebView is never configured or loaded, so the
        // bridge, the animations and mPlayImage stay unset for the life of this activity.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            mNetWorkErrorLayout.setVisibility(View.VISIBLE);
            mLoadingImage.setVisibility(View.GONE);
            isLoading = false;
        } else {
            // The loading image's drawable must be an AnimationDrawable; it is final so the
            // page-start callback below can restart it.
            final AnimationDrawable loadingAnimation = (AnimationDrawable) mLoadingImage.getDrawable();
            mNetWorkErrorLayout.setVisibility(View.INVISIBLE);
            mLoadingImage.setVisibility(View.VISIBLE);
            loadingAnimation.start();
            isLoading = true;
            mPlayImage = (ImageView) findViewById(com.melmemex.simple.R.id.play_image);

            WebSettings webSettings = mWebView.getSettings();
            // JavaScript must be on for the "Android" bridge and for the javascript: calls made in
            // onActivityResult.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);          //将图片调整到适合webview的大小
            webSettings.setLoadWithOverviewMode(true);     // 缩放至屏幕的大小

            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// webview的滚动条

            // 下载链接交给外部应用打开
            mWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // ACTION_VIEW lets whichever app handles the URL perform the download; the
                    // WebView itself downloads nothing.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient());
            // EventWebViewClient receives the application context; each override here updates the
            // loading state and still calls super.
            mWebView.setWebViewClient(new EventWebViewClient(getApplicationContext()) {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    mLoadingImage.setVisibility(View.VISIBLE);
                    loadingAnimation.start();
                    isLoading = true;
                    Log.e("xu", "onPageStarted");
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Any finished page ends loading and clears isFirst, which disarms the
                    // 30-second timeout.
                    mLoadingImage.setVisibility(View.GONE);
                    mLoadingImage.clearAnimation();
                    isLoading = false;
                    isFirst = false;
                    Log.e("xu", "onPageFinished");
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded in this same WebView and true is returned, so
                    // navigation stays inside the activity.
                    view.loadUrl(url);
                    Log.e("xu", "shouldOverrideUrlLoading");
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    Log.e("xu", "onReceivedError");
                    // Only a failed main document shows the error layout; failing sub-resources
                    // such as images are ignored.
                    if (request.isForMainFrame()) {
                        mNetWorkErrorLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The object receives mHandler, whose messages handleMessage processes; getFaces and
            // getShareImgCount are later called on it.
            webAppInterface = new WebAppInterface(this, mWebView, mHandler);
            mWebView.addJavascriptInterface(webAppInterface, "Android");

            // The WEB_URI extra takes precedence; the top bar shows only when VISIBLE_TOPLAYOUT is
            // true, and it defaults to hidden.
            String loadUri = getIntent().getStringExtra(WEB_URI);
            boolean topLayout = getIntent().getBooleanExtra(VISIBLE_TOPLAYOUT, false);
            mViewTopLayout.setVisibility(topLayout ? View.VISIBLE : View.GONE);

            // Without the extra, the URL comes from the launching data URI: host and topicType are
            // concatenated, then "&" and the raw language value are appended. Host "h", topicType
            // "t" and language "en" give "ht&en". If host or topicType is missing, language is
            // ignored and nothing loads.
            if(loadUri == null) {
                Log.v(TAG, "loadUri:" + loadUri);
                Uri localUri = getIntent().getData();
                if(localUri != null) {
                    String host = localUri.getQueryParameter("host");
                    String type = localUri.getQueryParameter("topicType");
                    if (host != null && type != null) {
                        loadUri = host + type;
                    }

                    String language = localUri.getQueryParameter("language");
                    if (loadUri != null && language != null) {
                        loadUri += "&" + language;
                    }

                    Log.v(TAG, "loadUri:" + loadUri);
                }
            }

            if(loadUri != null) {
                mWebView.loadUrl(loadUri);
            }

            // mAnimDownOut hides the grid only when the animation ends, so the grid stays visible
            // during the slide-out.
            mAnimUpIn = AnimationUtils.loadAnimation(this, com.melmemex.simple.R.anim.push_in);
            mAnimDownOut = AnimationUtils.loadAnimation(this, com.melmemex.simple.R.anim.push_out);
            mAnimDownOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mShareGridView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Tapping the page container slides an open share grid out.
            findViewById(com.melmemex.simple.R.id.load_web_view_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mShareGridView.getVisibility() == View.VISIBLE) {
                        mShareGridView.startAnimation(mAnimDownOut);
                    }
                }
            });
            // 加载页面超过30s，停止Loading, 显示加载失败
            if(isLoading) {
                // After 30 seconds this gives up only if the first page has not finished yet. It
                // then hides the spinner, shows the error layout and clears isLoading so Back can
                // walk history.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("xu", "postDelayed 30s:" + isLoading + ">>>>>>>>>>" + isFirst);
                        if (isLoading && isFirst) {
                            mLoadingImage.setVisibility(View.GONE);
                            mLoadingImage.clearAnimation();
                            mNetWorkErrorLayout.setVisibility(View.VISIBLE);
                            isLoading = false;
                        }
                    }
                }, 30 * 1000);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_GALLERY results with RESULT_OK are handled; a cancelled pick or null data
        // does nothing.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_GALLERY: {
                    if (null == data) {
                        break;
                    }
                    // The returned data URI is tried first with size arguments 360 and 480. If
                    // that yields no bitmap, the file at mConfig.mSavePath is decoded instead;
                    // handleMessage nulled that path before launching either picker.
                    Bitmap bmp = BitmapUtil.getBitmap(data.getData(), this, 360, 480);
                    if (bmp == null) {
                        bmp = BitmapUtil.decodeBitmap(mConfig.mSavePath, 360, 480);
                        Log.e("xu", "web Path:" + mConfig.mSavePath);
                    }
                    if (bmp != null) {
                        Log.e("xu", "bmp.width=" + bmp.getWidth() + ",bmp.height=" + bmp.getHeight());
                        String imgStr = bitmapToBase64(bmp);
                        // Face data is best effort: if getFaces returns no entries, indexing [0]
                        // throws and the catch skips both face calls, while the image is still
                        // sent below. The rect is sent as its toString text, and the marks as a
                        // bracketed list from masksToString.
                        try {
                            FaceInfo[] faceInfos = webAppInterface.getFaces(bmp);
                            Rect rect = faceInfos[0].face;
                            int [] marks = faceInfos[0].marks;

                            mWebView.loadUrl("javascript:setFaceInfo('"+rect+"')");
                            mWebView.loadUrl("javascript:setMarks('"+masksToString(marks)+"')");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sent last, after any face data. The Base64 text has no line breaks, so
                        // it stays valid inside the single-quoted script literal.
                        mWebView.loadUrl("javascript:setImgUrl('"+imgStr+"')");
                    }
                }
                break;
            }
        }
    }

    /**
     * bitmap转为base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Returns null for a null bitmap or on an IOException; otherwise the JPEG bytes as
        // one-line Base64.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 is the highest JPEG setting, trading size for image quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 100 表示压缩比例
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // NO_WRAP omits the line breaks Base64 would otherwise insert, which matters
                // because the result is spliced into a javascript: URL.
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again is harmless, since close has no effect on a ByteArrayOutputStream.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case SELECT_PHOTO: {
                // Clearing mSavePath before launch means the fallback decode in onActivityResult
                // only reads a path stored after this launch.
                mConfig.mSavePath = null;
                Router.getInstance()
                        .build("gallery")
                        .putExtra("from_web", true)
                        .exec(this, REQUEST_GALLERY);
            }
            break;
            case SHARE_ACTION:
                // The adapter and click handler are built once, on the first share request, so the
                // image count read here stays fixed for later requests; the grid gets that count
                // plus four columns.
                if (mItemAdapter == null) {
                    final int shareImageCount =  webAppInterface.getShareImgCount();
                    mShareGridView.setNumColumns(shareImageCount+4);
                    mItemAdapter = new ShareWebItemAdapter(getApplicationContext(), shareImageCount);
                    mShareGridView.setAdapter(mItemAdapter);
                    mShareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // With one share image, positions match mSharePackName directly;
                            // otherwise every position after 0 shifts up by one, skipping
                            // INSTAGRAM. With a count of 0 the four columns give FACEBOOK,
                            // WHATSAPP, MESSENGER, MORE.
                            int actualPos = position;
                            if (shareImageCount != 1 && position != 0) {
                                actualPos = position + 1;
                            }
                            ShareWebUtil.getInstance().shareItem(WebActivity.this, info, mSharePackName[actualPos]);
                        }
                    });
                }

                // info is replaced only when the grid was hidden; a share request while it is
                // visible keeps the earlier info and starts no animation.
                if (mShareGridView.getVisibility() == View.GONE) {
                    info = (WebShareItemInfo) msg.obj;
                    mShareGridView.setVisibility(View.VISIBLE);
                    mShareGridView.startAnimation(mAnimUpIn);
                }
                break;
            case HIDE_SHARE_ITEM_VIEW:
                if (mShareGridView.getVisibility() == View.VISIBLE) {
                    mShareGridView.startAnimation(mAnimDownOut);
                }
                break;
            case SELECT_CAMERA: {
                mConfig.mSavePath = null;
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("from_web", true);
                // Reuses REQUEST_GALLERY, so a camera result goes through the same decode and
                // upload path.
                startActivityForResult(intent, REQUEST_GALLERY);
            }
            break;
        }
        // The base class sees every message after this switch, handled or not.
        super.handleMessage(msg);
    }



    @Override
    public void onBackPressed() {
        // Once loading is done, Back first slides out an open share grid, then walks WebView
        // history; while loading, or with no history left, the activity closes normally.
        if(!isLoading) {
            if (mShareGridView != null) {
                if (mShareGridView.getVisibility() == View.VISIBLE) {
                    mShareGridView.startAnimation(mAnimDownOut);
                    return;
                }
            }
            if (null != mWebView && mWebView.canGoBack()) {
                mWebView.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * 拼接字符串
     */
    private String masksToString(int[] marks) {
        // Marks 1, 2, 3 give "[1,2,3]", and an empty array gives "[]", the form setMarks receives.
        String str = "[";
        for (int i = 0; i < marks.length; i++) {
            str += marks[i];
            if (i != marks.length - 1) {
                str += ",";
            }
        }
        str += "]";
        return str;
    }

    @Override
    protected void onResume() {
        // Records the resume time with the performance start trace before the base class runs.
        AppStartTrace.setLauncherActivityOnResumeTime("com.melmemex.event.WebActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Records the start time the same way before the base class runs.
        AppStartTrace.setLauncherActivityOnStartTime("com.melmemex.event.WebActivity");
        super.onStart();
    }
}
