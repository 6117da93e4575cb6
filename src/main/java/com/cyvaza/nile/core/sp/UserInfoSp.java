/*
 * Stores the signed-in user's profile, one preference key per field, plus switches for messages
 * and first login. saveUserInfo copies a UserInfoEntity into these keys and then writes the phone
 * it ends up with into InstallSp as well.
 */
package com.cyvaza.nile.core.sp;

import android.text.TextUtils;

import com.cyvaza.nile.App;
import com.cyvaza.nile.common.sp.BaseSharedPreferences;
import com.cyvaza.nile.core.bo.UserInfoEntity;
import com.cyvaza.nile.core.bo.UserInfoExtEntity;

/**
 * 用户信息
 */
public class UserInfoSp extends BaseSharedPreferences {

    private static final String KEY_UID = "uid";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_IDNUM = "idnum";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_SWITCH_MESSAGE = "switch_message";
    private static final String KEY_FIRST_LOGIN = "first_login";
    private static final String KEY_REG_TYPE = "reg_type";

    private static UserInfoSp sInstance;

    public static UserInfoSp getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoSp.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoSp();
                }
            }
        }
        return sInstance;
    }

    protected UserInfoSp() {
        super(App.getContext());
    }

    /**
     * Nothing is written when the entity is null or its id number is empty. Otherwise uid,
     * nickname, id number and avatar are overwritten. Phone and registration type change only when
     * an ext part is present; without one they keep their earlier values, and that earlier phone
     * is what gets copied to InstallSp.
     */
    public void saveUserInfo(UserInfoEntity userInfo) {
        if (userInfo == null) {
            return;
        }
        String idNum = userInfo.getIdNum();
        if (TextUtils.isEmpty(idNum)) {
            return;
        }

        setUid(userInfo.getUId());
        setNickname(userInfo.getNickName());
        setIdnum(userInfo.getIdNum());
        setAvatar(userInfo.getAvatar());

        UserInfoExtEntity ext = userInfo.getExt();
        if (ext != null) {
            long mobile = ext.getMobile();
            // A mobile of zero or less stores an empty string; a mobile of 12345 stores "12345".
            setPhone(mobile > 0 ? String.valueOf(mobile) : "");
            setRegType(ext.getRegType());
        }

        // 将登录手机号单独存在 其他sp中
        InstallSp.getInstance().setLoginPhone(getPhone());
    }

    /**
     * Each setter writes straight to its own key; the getters below return 0 or an empty string
     * when the key is absent.
     */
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

    /**
     * Defaults to true, so messages count as switched on until someone sets the switch.
     */
    public boolean getSwitchMessage() {
        return getBoolean(KEY_SWITCH_MESSAGE, true);
    }

    public void setSwitchMessage(boolean switchMessage) {
        put(KEY_SWITCH_MESSAGE, switchMessage);
    }

    /**
     * Also true when never written, so a new install reads as a first login until
     * setFirstLogin(false) is saved.
     */
    public boolean isFirstLogin() {
        return getBoolean(KEY_FIRST_LOGIN, true);
    }

    public void setFirstLogin(boolean firstLogin) {
        put(KEY_FIRST_LOGIN, firstLogin);
    }

    /**
     * 注册类型
     */
    public int getRegType() {
        // Reads 0 when no registration type was ever saved, which also holds after a saveUserInfo
        // whose entity had no ext part.
        return getInt(KEY_REG_TYPE, 0);
    }

    public void setRegType(int regType) {
        put(KEY_REG_TYPE, regType);
    }

}
