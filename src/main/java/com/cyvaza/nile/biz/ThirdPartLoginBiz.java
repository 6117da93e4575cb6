/*
 * Runs an SSO login through SsoLoginManager for one of three platform types and turns the result
 * into a PlatformEntity for the callback given at construction. The platform's token, user id and
 * expiry are passed on as given. Nickname and avatar are read from the profile JSON when present.
 */
package com.cyvaza.nile.biz;

import android.app.Activity;

import com.cyvaza.nile.core.bo.PlatformEntity;
import com.cyvaza.nile.core.http.HttpRequestException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.share.SsoLoginManager;
import com.liulishuo.share.SsoLoginType;

/**
 * Signs in with QQ, WeChat or Weibo and hands the platform's answer on as a PlatformEntity.
 */
public class ThirdPartLoginBiz {
    private final Activity mActivity;
    private final BizCallback<PlatformEntity> mCallback;

    public ThirdPartLoginBiz(Activity activity, BizCallback<PlatformEntity> callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public void wechatLogin() {
        login(SsoLoginType.WEIXIN);
    }

    public void qqLogin() {
        login(SsoLoginType.QQ);
    }

    public void weiboLogin() {
        login(SsoLoginType.WEIBO);
    }

    /**
     * Failures reach onFail as an HttpRequestException with CODE_NETWORK, so callers handle them
     * like other request errors.
     */
    private void login(final String type) {
        SsoLoginManager.login(mActivity, type, new SsoLoginManager.LoginListener() {
            @Override
            public void onSuccess(String accessToken, String uId, long expiresIn, String userInfoJson) {
                String nickName = null;
                String avatar = null;
                try {
                    // A profile that fails to parse, or is not an object, throws and is caught.
                    // The fields then stay null, except that nickName is kept if it was already
                    // read.
                    JsonObject userInfo = JsonParser.parseString(userInfoJson).getAsJsonObject();
                    nickName = string(userInfo, "nickName");
                    avatar = string(userInfo, "avatar");
                } catch (RuntimeException ignored) {
                    // Without the profile the server gives its own name and avatar.
                }
                mCallback.onSuccess(0, "", new PlatformEntity(type, uId, accessToken, expiresIn, nickName, avatar));
            }

            @Override
            public void onError(String msg) {
                mCallback.onFail(new HttpRequestException(HttpRequestException.CODE_NETWORK, msg));
            }
        });
    }

    /**
     * Returns null for a missing or JSON-null member; otherwise returns the value as a string.
     */
    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
