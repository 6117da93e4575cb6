// Stand-in for the QQ / WeChat / Weibo sign-in services of the social SDKs (not rebuilt).
package com.liulishuo.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Signs in to a platform. Each platform gets one account (open id and access token) the first
 * time and keeps it, so signing in again on the same platform comes back as the same user.
 */
public class SsoLoginManager {

    /** Seconds a platform access token stays valid. */
    public static final long EXPIRES_IN = 7776000L;

    /** Platform type -> {open id, access token}. */
    private static final Map<String, String[]> ACCOUNTS = new HashMap<>();

    /**
     * Answers on the main thread: onSuccess with the platform's account, or onError for a missing
     * activity or an unknown platform type (see SsoLoginType).
     */
    public static void login(Activity activity, final String type, final LoginListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (activity == null || !isKnownType(type)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError("不支持的登录方式");
                }
            });
            return;
        }
        final String[] account = getAccount(type);
        final JsonObject userInfo = new JsonObject();
        userInfo.addProperty("uId", account[0]);
        userInfo.addProperty("nickName", getPlatformName(type) + "用户" + account[0].substring(0, 4));
        userInfo.addProperty("avatar", "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(account[1], account[0], EXPIRES_IN, userInfo.toString());
            }
        });
    }

    private static boolean isKnownType(String type) {
        return SsoLoginType.QQ.equals(type) || SsoLoginType.WEIXIN.equals(type) || SsoLoginType.WEIBO.equals(type);
    }

    private static String getPlatformName(String type) {
        return SsoLoginType.QQ.equals(type) ? "QQ" : (SsoLoginType.WEIXIN.equals(type) ? "微信" : "微博");
    }

    private static synchronized String[] getAccount(String type) {
        String[] account = ACCOUNTS.get(type);
        if (account == null) {
            account = new String[] {newId(), newId()};
            ACCOUNTS.put(type, account);
        }
        return account;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    public static class LoginListener {

        public void onSuccess(String accessToken, String uId, long expiresIn, String userInfoJson) {
        }

        public void onError(String msg) {
        }
    }
}
