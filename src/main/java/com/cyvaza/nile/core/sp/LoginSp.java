/*
 * Holds login state as an auth token and a logged-in flag; AppService reads the flag to pick where
 * a notification tap goes.
 */
package com.cyvaza.nile.core.sp;

import com.cyvaza.nile.App;
import com.cyvaza.nile.common.sp.BaseSharedPreferences;

public class LoginSp extends BaseSharedPreferences {
    private static final String KEY_TOKEN = "token";
    private static final String KEY_IS_LOGIN = "is_login";// 是否已登录过

    private static LoginSp sInstance;

    protected LoginSp() {
        super(App.getContext());
    }

    public static LoginSp getInstance() {
        if (sInstance == null) {
            synchronized (LoginSp.class) {
                if (sInstance == null) {
                    sInstance = new LoginSp();
                }
            }
        }
        return sInstance;
    }

    /**
     * Gives an empty string when no token has been saved.
     */
    public String getToken() {
        return getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        put(KEY_TOKEN, token);
    }

    /**
     * Defaults to false when the flag was never written, so a fresh install counts as logged out.
     */
    public boolean isLogin() {
        return getBoolean(KEY_IS_LOGIN, false);
    }

    public void setLogin(boolean login) {
        put(KEY_IS_LOGIN, login);
    }
}
