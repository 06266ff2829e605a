// Stand-in for the shop library's manager screen: the downloaded packages by category, in ResourceOrder's
// order, each with a button that deletes it (its files, its order entry and, for filters, its filters).
package com.ufotosoft.shop.ui.viewmode;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmemex.base.ResourceOrder;
import com.melmemex.filter.FilterFactory;
import com.melmemex.onevent.OnEventKeys;
import com.ufotosoft.R;
import com.ufotosoft.shop.extension.model.info.ShopResourcePackageV2;

import java.io.File;

public class ShopManagerViewMode {
    private static final int[] CATEGORIES = {4, 7, 16, 9};
    private final Activity mActivity;
    private final LinearLayout mRootView;

    public ShopManagerViewMode(Activity activity, FragmentManager fragmentManager) {
        mActivity = activity;
        mRootView = new LinearLayout(activity);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        refresh();
    }

    private void refresh() {
        mRootView.removeAllViews();
        for (final int category : CATEGORIES) {
            String[] names = ResourceOrder.getSequenceResourceUnique(category);
            for (int i = 0; names != null && i < names.length; i++) {
                final String name = names[i];
                LinearLayout row = new LinearLayout(mActivity);
                TextView label = new TextView(mActivity);
                label.setText(OnEventKeys.getCategoryStringById(category) + ": " + name);
                row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                Button delete = new Button(mActivity);
                delete.setText(R.string.shop_delete);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(new ShopResourcePackageV2(category, name));
                    }
                });
                row.addView(delete);
                mRootView.addView(row);
            }
        }
    }

    private void delete(ShopResourcePackageV2 packageV2) {
        deleteFiles(new File(mActivity.getFilesDir(), packageV2.getFolder()));
        ResourceOrder.delete(true, packageV2.getCategory(), packageV2.getEventname());
        if (packageV2.getCategory() == 4) {
            FilterFactory.removeCategory(packageV2.getFolder());
        }
        refresh();
    }

    private static void deleteFiles(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteFiles(children[i]);
        }
        file.delete();
    }

    public View getRootView() {
        return mRootView;
    }
}
