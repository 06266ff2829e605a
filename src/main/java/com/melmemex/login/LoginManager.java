/*
 * Stores the signed-in user as one object in shared preferences under a single key, through one
 * eagerly made instance. login saves the user first and only then posts it on the default
 * EventBus, so a subscriber that reads getUserInfo on delivery already sees the new user.
 * setUserInfo alone saves without telling anyone.
 */
package com.melmemex.login;

import android.content.Context;

import com.melmemex.util.SharedPreferencesUtil;
import com.ufotosoft.login.UserInfo;

import org.greenrobot.eventbus.EventBus;

/** Keeps the signed-in user. */
public class LoginManager {
    private static final String KEY_USER = "login_user_info";
    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    /** The signed-in user, or null. */
    public UserInfo getUserInfo(Context context) {
        return SharedPreferencesUtil.getObject(context, KEY_USER, UserInfo.class);
    }

    public void setUserInfo(Context context, UserInfo user) {
        SharedPreferencesUtil.putObject(context, KEY_USER, user);
    }

    /** Keeps a user who just signed in and posts them to the screens that wait for a sign-in. */
    public void login(Context context, UserInfo user) {
        setUserInfo(context, user);
        EventBus.getDefault().post(user);
    }
}
