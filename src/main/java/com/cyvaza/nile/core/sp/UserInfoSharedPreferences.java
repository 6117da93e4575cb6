/*
 * Caches the current user's profile fields, each under its own key, plus two flags: a message
 * switch and a first-login marker. saveUserInfo is the bulk path: it passes a user entity and its
 * optional extension into the individual setters. It then copies the stored phone into
 * InstallSharedPreferences so the last login phone is kept with the install data. Each getter
 * returns a fixed fallback when its key is unset.
 */
package com.cyvaza.nile.core.sp;

import android.text.TextUtils;

import com.cyvaza.nile.App;
import com.cyvaza.nile.common.sp.BaseSharedPreferences;
import com.cyvaza.nile.core.bo.UserInfoEntity;
import com.cyvaza.nile.core.bo.UserInfoExtEntity;

public class UserInfoSharedPreferences extends BaseSharedPreferences {

    private static final String KEY_UID = "uid";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_IDNUM = "idnum";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_FIRST_LOGIN = "first_login";
    private static final String KEY_REG_TYPE = "reg_type";
    private static final String KEY_SWITCH_MESSAGE = "switch_message";

    private static UserInfoSharedPreferences sInstance;

    public static UserInfoSharedPreferences getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoSharedPreferences.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoSharedPreferences();
                }
            }
        }

        return sInstance;
    }

    protected UserInfoSharedPreferences() {
        super(App.getContext());
    }


    public void saveUserInfo(UserInfoEntity user) {
        // A null user or an empty id number stops the whole save, leaving every previously stored
        // field as it was.
        if (user == null || TextUtils.isEmpty(user.getIdNum())) {
            return;
        }

        setUid(user.getUId());
        setNickname(user.getNickName());
        setIdnum(user.getIdNum());
        setAvatar(user.getAvatar());

        // Without the extension, the phone and registration type keep their old values, yet the
        // phone copy below still runs with whatever phone is stored.
        UserInfoExtEntity ext = user.getExt();
        if (ext != null) {
            long phone = ext.getMobile();
            // A mobile of 0 or below is stored as an empty string; for example, 12345 is stored as
            // "12345" and 0 is stored as "".
            setPhone(phone > 0 ? String.valueOf(phone) : "");
            setRegType(ext.getRegType());
        }
        // Reads the phone back through getPhone rather than using a local value, so the stored
        // phone is copied even when ext was null.
        InstallSharedPreferences.getInstance().setLoginPhone(getPhone());
    }

    public void setUid(int uid) {
        put(KEY_UID, uid);
    }
    public int getUid() {
        return getInt(KEY_UID, 0);
    }

    public void setNickname(String nickname) {
        put(KEY_NICKNAME, nickname);
    }
    public String getNickname() {
        return getString(KEY_NICKNAME, "");
    }

    public void setIdnum(String idnum) {
        put(KEY_IDNUM, idnum);
    }
    public String getIdnum() {
        return getString(KEY_IDNUM, "");
    }

    public void setAvatar(String avatar) {
        put(KEY_AVATAR, avatar);
    }
    public String getAvatar() {
        return getString(KEY_AVATAR, "");
    }

    public void setPhone(String phone) {
        put(KEY_PHONE, phone);
    }
    public String getPhone() {
        return getString(KEY_PHONE, "");
    }

    public boolean getSwitchMessage() {
        // Defaults to true, so messages count as switched on until false is written.
        return getBoolean(KEY_SWITCH_MESSAGE, true);
    }
    public void setSwitchMessage(boolean checked) {
        put(KEY_SWITCH_MESSAGE, checked);
    }

    public boolean isFirstLogin() {
        // Defaults to true until setFirstLogin(false) is stored.
        return getBoolean(KEY_FIRST_LOGIN, true);
    }
    public void setFirstLogin(boolean isFirstLogin) {
        put(KEY_FIRST_LOGIN, isFirstLogin);
    }

    public int getRegType() {
        return getInt(KEY_REG_TYPE, 0);
    }
    public void setRegType(int regType) {
        put(KEY_REG_TYPE, regType);
    }
}
