/*
 * Holds values tied to the install rather than to a user session: a device id and the phone number
 * of the last login. The device id is generated once as an upper-case random UUID and stored, so
 * later reads return the same value. UserInfoSharedPreferences.saveUserInfo writes the login phone
 * here.
 */
package com.cyvaza.nile.core.sp;

import android.text.TextUtils;

import com.cyvaza.nile.App;
import com.cyvaza.nile.common.sp.BaseSharedPreferences;

import java.util.UUID;

public class InstallSharedPreferences extends BaseSharedPreferences {

    private static final String KEY_DEVID = "devid";
    private static final String KEY_LOGIN_PHONE = "login_phone";

    private static InstallSharedPreferences sInstance;

    public static InstallSharedPreferences getInstance() {
        if (sInstance == null) {
            synchronized (InstallSharedPreferences.class) {
                if (sInstance == null) {
                    sInstance = new InstallSharedPreferences();
                }
            }
        }

        return sInstance;
    }

    protected InstallSharedPreferences() {
        super(App.getContext());
    }

    public String getDevId() {
        // An empty stored value counts as absent, so a new id is generated and saved; later calls
        // then read that saved id back instead of making another.
        String devId = getString(KEY_DEVID, "");
        if (TextUtils.isEmpty(devId)) {
            devId = UUID.randomUUID().toString().toUpperCase();
            put(KEY_DEVID, devId);
        }
        return devId;
    }

    public String getLoginPhone() {
        return getString(KEY_LOGIN_PHONE, "");
    }

    public void setLoginPhone(String phone) {
        put(KEY_LOGIN_PHONE, phone);
    }
}
