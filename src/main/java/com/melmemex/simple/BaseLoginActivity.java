/*
 * A screen registered with the default EventBus for its whole lifetime, from onCreate to
 * onDestroy. The UserInfo that LoginManager.login posts arrives in onEventBusLoginAttached on the
 * main thread, and that method does nothing unless a subclass overrides it. The helpers open a
 * user's page, load the signed-in user's avatar and save a user.
 */
package com.melmemex.simple;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melmemex.beautycontest.UserPageActivity;
import com.melmemex.login.LoginManager;
import com.ufotosoft.login.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** A screen that knows the signed-in user: it hears of each sign-in and opens users' pages. */
public class BaseLoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus refuses to register a class without a @Subscribe method, so
        // onEventBusLoginAttached must stay, even though it is empty.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** Opens the page of a user's works. */
    protected void openUserPage(UserInfo user) {
        startActivity(new Intent(this, UserPageActivity.class).putExtra(UserPageActivity.KEY_USER, user));
    }

    protected void openUserPage(String userName, int gender, String headImg, String uid, Object extra) {
        openUserPage(new UserInfo(uid, null, userName, headImg, gender));
    }

    /** The signed-in user's avatar, or the default head when there is none. */
    protected void loadUserAvatar(ImageView view) {
        UserInfo user = LoginManager.getInstance().getUserInfo(this);
        // TextUtils.isEmpty treats null and zero-length alike, so both fall back to the default
        // head.
        if (user != null && !TextUtils.isEmpty(user.headImg)) {
            Glide.with(this).load(user.headImg).into(view);
        } else {
            view.setImageResource(R.drawable.home_pager_logic_head_icon);
        }
    }

    /** Keeps the user of a fresh sign-in. */
    protected void handleLoginInfo(UserInfo user) {
        // Unlike LoginManager.login this only saves, so no login event is posted.
        LoginManager.getInstance().setUserInfo(this, user);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusLoginAttached(UserInfo user) {
    }
}
