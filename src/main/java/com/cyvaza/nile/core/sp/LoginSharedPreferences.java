/*
 * Keeps the session state, an auth token and a logged-in flag, under separate keys in one shared
 * instance. The two values are set by separate calls, so each changes only when its own setter is
 * called.
 */
package com.cyvaza.nile.core.sp;

import com.cyvaza.nile.App;
import com.cyvaza.nile.common.sp.BaseSharedPreferences;

public class LoginSharedPreferences extends BaseSharedPreferences {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_IS_LOGIN = "is_login";

    private static LoginSharedPreferences sInstance;

    public static LoginSharedPreferences getInstance() {
        if (sInstance == null) {
            synchronized (LoginSharedPreferences.class) {
                if (sInstance == null) {
                    sInstance = new LoginSharedPreferences();
                }
            }
        }

        return sInstance;
    }

    protected LoginSharedPreferences() {
        super(App.getContext());
    }

    public String getToken() {
        return getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        put(KEY_TOKEN, token);
    }

    public boolean isLogin() {
        // Returns false when the flag was never written, so a fresh install counts as logged out.
        return getBoolean(KEY_IS_LOGIN, false);
    }

    public void setLogin(boolean isLogin) {
        put(KEY_IS_LOGIN, isLogin);
    }

}
