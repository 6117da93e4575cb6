/*
 * Keeps install-wide values, a generated device id and the last login phone, in a singleton
 * preferences class; UserInfoSp.saveUserInfo writes the phone here.
 */
package com.cyvaza.nile.core.sp;

import android.text.TextUtils;

import com.cyvaza.nile.App;
import com.cyvaza.nile.common.sp.BaseSharedPreferences;

import java.util.UUID;

public class InstallSp extends BaseSharedPreferences {
    private static final String KEY_DEVID = "devid";
    private static final String KEY_LOGIN_PHONE = "login_phone";

    private static InstallSp sInstance;

    protected InstallSp() {
        super(App.getContext());
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static InstallSp getInstance() {
        if (sInstance == null) {
            synchronized (InstallSp.class) {
                if (sInstance == null) {
                    sInstance = new InstallSp();
                }
            }
        }
        return sInstance;
    }

    /**
     * The first call with no stored id creates a random UUID, upper-cases it and saves it, so
     * later calls return that same value for as long as it stays stored.
     */
    public String getDevId() {
        String devid = getString(KEY_DEVID, "");
        if (TextUtils.isEmpty(devid)) {
            devid = UUID.randomUUID().toString().toUpperCase();
            put(KEY_DEVID, devid);
        }
        return devid;
    }

    public String getLoginPhone() {
        return getString(KEY_LOGIN_PHONE, "");
    }

    public void setLoginPhone(String phone) {
        put(KEY_LOGIN_PHONE, phone);
    }
}
