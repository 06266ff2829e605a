/*
 * Presents a grid of share targets for a web link and hands the picked target to ShareWebUtil.
 * onCreate reads the link, title and thumbnail path from the intent into one WebShareItemInfo. It
 * may replace the default target list with the caller's "shareItem" list, and binds that same
 * array to both the adapter and the click handler. A tap logs an analytics event for recognised
 * targets, then shares. Back, or a tap on the outer view, closes the screen without animation.
 */
package com.melmemex.share;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.melmemex.event.EventShareItemAdapter;
import com.melmemex.event.ShareWebUtil;
import com.melmemex.event.WebShareItemInfo;
import com.melmemex.onevent.OnEvent_2_30;
import com.melmemex.simple.BaseActivity;
import com.melmemex.simple.R;
import com.melmemex.simple.route.Activity;

import java.io.File;
import java.util.ArrayList;

@Activity(path = "web/share")
public class WebShareActivity extends BaseActivity {
    /**
     * Default targets, used only when the intent carries no "shareItem" list; grid position i
     * always refers to entry i of whatever array ends up here.
     */
    private String[] mSharePackName = { ShareWebUtil.FACEBOOK, ShareWebUtil.WHATSAPP, ShareWebUtil.MORE };
    private GridView mGridView;
    private EventShareItemAdapter mItemAdapter;

    private WebShareItemInfo mWebShareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.melmemex.share.WebShareActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbshare);

        // Tapping this view dismisses the screen the same way as back, without an exit animation.
        findViewById(R.id.view_onclick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithoutAnim();
            }
        });
        mWebShareInfo = new WebShareItemInfo();
        mWebShareInfo.link = getIntent().getStringExtra("web_share_link");
        mWebShareInfo.title = getIntent().getStringExtra("web_share_title");
        mWebShareInfo.thumbUriPath = getIntent().getStringExtra("web_share_thumb");
        ArrayList<String> arrayList = getIntent().getStringArrayListExtra("shareItem");
        if (arrayList != null) {
            // The caller's list replaces the defaults entirely, in its own order; an empty list
            // yields an empty grid.
            mSharePackName = arrayList.toArray(new String[0]);
        }
        // A file Uri is built only for a non-empty path, so mThumbUri stays unset when no
        // thumbnail was passed.
        if (!TextUtils.isEmpty(mWebShareInfo.thumbUriPath)) {
            mWebShareInfo.mThumbUri = Uri.fromFile(new File(mWebShareInfo.thumbUriPath));
        }
        mGridView = (GridView) findViewById(R.id.share_grid_view);
        mItemAdapter = new EventShareItemAdapter(getApplicationContext(), mSharePackName);
        mGridView.setAdapter(mItemAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                String shareTypeName = null;
                // Maps the picked package name to an analytics label; a value matching none of
                // these cases leaves the label null, so no event is sent but the share below still
                // runs.
                switch (mSharePackName[i]) {
                    case "com.facebook.katana":
                        shareTypeName = "fb";
                        break;
                    case "com.whatsapp":
                        shareTypeName = "whatsapp";
                        break;
                    case "com.facebook.orca":
                        shareTypeName = "messenger";
                        break;
                    case "more":
                        shareTypeName = "more";
                        break;
                    default:
                        break;
                }

                if (!TextUtils.isEmpty(shareTypeName)) {
                    OnEvent_2_30.onEventWithArgs(WebShareActivity.this, "challengeActivity_share_detail", "share_name", shareTypeName);
                }

                ShareWebUtil.getInstance().shareItem(WebShareActivity.this, mWebShareInfo, mSharePackName[i]);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithoutAnim();
    }

	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.melmemex.share.WebShareActivity");
		super.onResume();
	}

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.melmemex.share.WebShareActivity");
		super.onStart();
	}
}
