/*
 * Hosts the shop manager screen: the view model built in onCreate supplies the whole content view,
 * and each resume forces a left-to-right layout on the window. Lifecycle callbacks report their
 * timings to AppStartTrace before calling super.
 */
package com.melmemex.shop;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.melmemex.simple.BaseActivity;
import com.ufotosoft.shop.ui.viewmode.ShopManagerViewMode;

public class ManagerActivity extends BaseActivity {

    ShopManagerViewMode managerViewMode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.melmemex.shop.ManagerActivity");
        super.onCreate(savedInstanceState);

        // The view model takes the support fragment manager, so it is created after
        // super.onCreate; its root view becomes the activity's entire content.
        managerViewMode = new ShopManagerViewMode(this, getSupportFragmentManager());
        View rootView = managerViewMode.getRootView();
        setContentView(rootView);
        initControl();
    }

    private void initControl() {

    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.melmemex.shop.ManagerActivity");
        super.onResume();
        // setLayoutDirection exists only from API 17, hence the version check; older devices keep
        // their default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final View decor = this.getWindow().getDecorView();
            // the layout is always forced left-to-right
            decor.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.melmemex.shop.ManagerActivity");
		super.onStart();
	}
}
