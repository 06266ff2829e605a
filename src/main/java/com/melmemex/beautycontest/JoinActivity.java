/*
 * Shows the picture whose path arrives in the launching intent above an upload button, with the
 * layout built in code. A tap posts the file as a JPEG to the challenge server under the current
 * campaign id and the signed-in user's uid and token. The server's answer decides what follows:
 * success returns RESULT_OK and closes the screen, and anything else keeps it open with a toast.
 */
package com.melmemex.beautycontest;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cam001.util.BitmapUtil;
import com.melmemex.beautycontest.v2model.ApiManagerV2;
import com.melmemex.beautycontest.v2model.infos.CampaignInfo;
import com.melmemex.beautycontest.v2model.infos.DetailWorkInfo;
import com.melmemex.login.LoginManager;
import com.melmemex.simple.BaseActivity;
import com.melmemex.simple.R;
import com.melmemex.util.ToastUtil;
import com.ufotosoft.login.UserInfo;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Joining the campaign in its plainest form: the picture ("img_path"), uploaded as the signed-in user's work. */
public class JoinActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same path feeds both the preview and the upload, so it is held final for the click
        // listener.
        final String path = getIntent().getStringExtra("img_path");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView picture = new ImageView(this);
        picture.setImageBitmap(BitmapUtil.decodeBitmap(path, 540, 720));
        // Zero height with weight 1 gives the picture all the height the button leaves.
        layout.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button upload = new Button(this);
        upload.setText(R.string.text_bct_upload);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload(path);
            }
        });
        layout.addView(upload);
        setContentView(layout);
    }

    private void upload(String path) {
        // The campaign is read from the launching intent at tap time, and without one the request
        // falls back to id 1.
        CampaignInfo campaign = (CampaignInfo) getIntent().getSerializableExtra(HomePageActivity.INTENT_KEY_CAMPAIGNINFO);
        UserInfo user = LoginManager.getInstance().getUserInfo(this);
        ApiManagerV2.getService().upload(campaign == null ? 1 : campaign.getId(), user.uid, user.token,
                RequestBody.create(MediaType.parse("image/jpeg"), new File(path)))
                .enqueue(new ApiManagerV2.ResultCallback<DetailWorkInfo>() {
                    @Override
                    public void onResult(ApiManagerV2.Result<DetailWorkInfo> result) {
                        // Only code 200 counts as success; a null result, from a network failure
                        // or an empty body, shows the network error.
                        if (result != null && result.code == 200) {
                            ToastUtil.showShortToast(JoinActivity.this, R.string.text_bct_uploaded);
                            // RESULT_OK is what the launching screen receives once this one
                            // finishes.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.showShortToast(JoinActivity.this, R.string.common_network_error);
                        }
                    }

                    @Override
                    public void onTokenInvalid() {
                        // A 401 arrives here instead of onResult, and the screen stays open so the
                        // upload can be tried again.
                        ToastUtil.showShortToast(JoinActivity.this, R.string.str_login_tokeninvalid);
                    }
                });
    }
}
