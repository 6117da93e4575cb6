/*
 * Wraps the user endpoints on HttpApi and keeps a cached avatar bitmap. Most methods post a
 * parameter map and pass the caller's BizCallback straight through; getSelfUserInfo also saves the
 * answer in UserInfoSp before calling back. preLoadAvatar fills the two volatile fields on an io
 * thread. getAvatarBitmap hands the bitmap out only while its url still matches the stored avatar,
 * so a changed avatar gives null until the next preload.
 */
package com.cyvaza.nile.biz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.cyvaza.nile.App;
import com.cyvaza.nile.common.utils.ChannelUtils;
import com.cyvaza.nile.core.http.HttpApi;
import com.cyvaza.nile.core.bo.ShareUserEntity;
import com.cyvaza.nile.core.bo.UserInfoEntity;
import com.cyvaza.nile.core.sp.InstallSp;
import com.cyvaza.nile.core.sp.UserInfoSp;
import com.cyvaza.nile.helpers.FrescoHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * 用户信息: the user's profile, share texts, device report, avatar bitmap and user search.
 */
public class UserInfoBiz {
    /**
     * Written from the io thread in preLoadAvatar and read by any caller; volatile makes each
     * write visible to other threads.
     */
    private static volatile Bitmap sAvatarBitmap;
    private static volatile String sAvatarUrl;

    /**
     * Also stores the answer in UserInfoSp, where the screens read it.
     */
    public static void getSelfUserInfo(final BizCallback<UserInfoEntity> callback) {
        HttpApi.post("user/info", new HashMap<String, Object>(), UserInfoEntity.class, new BizCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(int code, String msg, UserInfoEntity data) {
                // Saved before the callback, so a caller reading UserInfoSp in onSuccess finds the
                // new data.
                UserInfoSp.getInstance().saveUserInfo(data);
                callback.onSuccess(code, msg, data);
            }

            @Override
            public void onFail(Throwable exception) {
                callback.onFail(exception);
            }
        });
    }

    public static void changeUsername(String username, BizCallback<UserInfoEntity> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("nickName", username);
        HttpApi.post("user/name/change", params, UserInfoEntity.class, callback);
    }

    /**
     * Texts for sharing the user's own message page (anonymous messages to this user).
     */
    public static void getShareUserInfo(BizCallback<ShareUserEntity> callback) {
        HttpApi.post("user/share/info", new HashMap<String, Object>(), ShareUserEntity.class, callback);
    }

    /**
     * Texts for inviting friends to the app.
     */
    public static void getShareInviteInfo(BizCallback<ShareUserEntity> callback) {
        HttpApi.post("user/share/invite", new HashMap<String, Object>(), ShareUserEntity.class, callback);
    }

    /**
     * Users whose ID matches the input.
     */
    public static void userSearch(String input, BizCallback<List<UserInfoEntity>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("idNum", input);
        // The TypeToken captures List<UserInfoEntity>, which a class literal cannot express, so
        // HttpApi gets the full generic type of the answer.
        Type type = new TypeToken<List<UserInfoEntity>>() {
        }.getType();
        HttpApi.post("user/search", params, type, callback);
    }

    /**
     * Tells the server about this device; the answer is not needed.
     */
    public static void reportDeviceInfo() {
        Context context = App.getContext();
        Map<String, Object> params = new HashMap<>();
        params.put("devId", InstallSp.getInstance().getDevId());
        params.put("model", Build.MODEL);
        params.put("system", "Android " + Build.VERSION.RELEASE);
        // A failed lookup only drops appVersion and appVersionCode; the report is still sent with
        // the other fields.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("appVersion", info.versionName);
            params.put("appVersionCode", info.versionCode);
        } catch (Exception e) {
            Timber.d("no package info: " + e);
        }
        params.put("channel", ChannelUtils.getChannel(context));
        // No callback is passed, so the caller gets no result.
        HttpApi.postIgnoringAnswer("user/device/report", params);
    }

    /**
     * Fetches the stored avatar's bitmap off the main thread and keeps it for getAvatarBitmap.
     */
    public static void preLoadAvatar() {
        final String url = UserInfoSp.getInstance().getAvatar();
        // Skips when there is no avatar url or this url's bitmap is already held. An earlier
        // failed fetch leaves the bitmap null, so the fetch is tried again.
        if (TextUtils.isEmpty(url) || (url.equals(sAvatarUrl) && sAvatarBitmap != null)) {
            return;
        }
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return FrescoHelper.getBitmapFromUrl(url);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                // A null bitmap keeps the previous pair, so getAvatarBitmap keeps matching against
                // the older url.
                if (bitmap != null) {
                    // sAvatarBitmap is written before sAvatarUrl, so a reader that sees the new
                    // url also sees its bitmap.
                    sAvatarBitmap = bitmap;
                    sAvatarUrl = url;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.d("avatar preload failed: " + throwable);
            }
        });
    }

    /**
     * The avatar fetched by preLoadAvatar for the stored user, or null when none has arrived.
     */
    public static Bitmap getAvatarBitmap() {
        // Compares with the avatar stored now: after the user changes avatar, the old bitmap is
        // not returned even though it is still held.
        return TextUtils.equals(sAvatarUrl, UserInfoSp.getInstance().getAvatar()) ? sAvatarBitmap : null;
    }
}
