// Stand-in for the shop library's package preview: title, thumbnail, description, and a button that
// downloads the package when it is not downloaded yet and then has the host use it.
package com.ufotosoft.shop.ui.viewmode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmemex.base.ResourceDownloadListener;
import com.melmemex.simple.AppConfig;
import com.melmemex.util.LocalizedString;
import com.melmemex.util.ToastUtil;
import com.ufotosoft.R;
import com.ufotosoft.shop.extension.model.ResourceUtil;
import com.ufotosoft.shop.extension.model.ShopResourceManager;
import com.ufotosoft.shop.extension.model.info.ShopResourcePackageV2;
import com.ufotosoft.shop.model.ShopResourceJumpListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class PreviewBaseViewMode {
    private final Activity mActivity;
    private final ShopResourcePackageV2 mPackage;
    private final LinearLayout mRootView;
    private final Button mButton;

    public PreviewBaseViewMode(Activity activity, ShopResourcePackageV2 packageV2) {
        mActivity = activity;
        mPackage = packageV2;
        mRootView = new LinearLayout(activity);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(packageV2.getTitle());
        mRootView.addView(title);
        final ImageView thumb = new ImageView(activity);
        mRootView.addView(thumb);
        TextView description = new TextView(activity);
        description.setText(new LocalizedString(packageV2.getDescription()).getString());
        mRootView.addView(description);
        mButton = new Button(activity);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                use();
            }
        });
        mRootView.addView(mButton);
        resume();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(AppConfig.getInstance().getServerUrl() + mPackage.getThumb()).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    thumb.post(new Runnable() {
                        @Override
                        public void run() {
                            thumb.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private boolean isDownloaded() {
        return ResourceUtil.isResourceDownloaded(mActivity, mPackage) == 2;
    }

    private void use() {
        if (isDownloaded()) {
            ((ShopResourceJumpListener) mActivity).onUseResource(mPackage);
            return;
        }
        mButton.setEnabled(false);
        new ShopResourceManager(mActivity).downloadResourcePackage(mPackage, false, new ResourceDownloadListener() {
            @Override
            public void onDownloadFinished(boolean success) {
                mButton.setEnabled(true);
                if (success) {
                    use();
                } else {
                    ToastUtil.showShortToast(mActivity, R.string.shop_download_failed);
                }
            }
        });
    }

    public View getRootView() {
        return mRootView;
    }

    public void resume() {
        mButton.setText(isDownloaded() ? R.string.shop_use : R.string.shop_download);
    }

    public void destroy() {
    }
}
