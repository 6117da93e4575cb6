/*
 * Persists the share configuration: two integer versions, plus a message object and a user image
 * list stored as Gson JSON. After the first read or write, each object is also kept in a field so
 * later reads skip parsing. The getter and the putter for a key share that field.
 */
package com.cyvaza.nile.core.sp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvaza.nile.App;
import com.cyvaza.nile.common.sp.BaseSharedPreferences;
import com.cyvaza.nile.core.bo.ShareConfigMessage;
import com.cyvaza.nile.core.bo.ShareUserImageList;

import timber.log.Timber;

/**
 * 分享内容
 */
public class ShareConfigSp extends BaseSharedPreferences {
    private static final String KEY_MESSAGE_VERSION = "message_version";
    private static final String KEY_USER_VERSION = "user_version";
    private static final String KEY_USER = "user";
    private static final String KEY_MESSAGE = "message";

    /**
     * After a put, these fields hold the caller's own object, so later changes to it show in the
     * getters but reach the stored JSON only when put is called again.
     */
    private ShareConfigMessage mShareConfigMessage;
    private ShareUserImageList mImageList;

    private static ShareConfigSp sInstance;

    protected ShareConfigSp() {
        super(App.getContext());
    }

    public static ShareConfigSp getInstance() {
        if (sInstance == null) {
            synchronized (ShareConfigSp.class) {
                if (sInstance == null) {
                    sInstance = new ShareConfigSp();
                }
            }
        }
        return sInstance;
    }

    public void setMessageVersion(int version) {
        put(KEY_MESSAGE_VERSION, version);
    }

    public int getMessageVersion() {
        // Reads 0 until a version has been set, and the same goes for the user version below.
        return getInt(KEY_MESSAGE_VERSION, 0);
    }

    public void setUserVersion(int version) {
        put(KEY_USER_VERSION, version);
    }

    public int getUserVersion() {
        return getInt(KEY_USER_VERSION, 0);
    }

    public ShareConfigMessage getShareConfigMessage() {
        if (mShareConfigMessage != null) {
            return mShareConfigMessage;
        }

        String messageJson = getString(KEY_MESSAGE, "");
        // Empty storage returns null without caching anything, so the next call reads preferences
        // again.
        if (TextUtils.isEmpty(messageJson)) {
            return null;
        }

        mShareConfigMessage = new Gson().fromJson(messageJson, ShareConfigMessage.class);
        return mShareConfigMessage;
    }

    public void putShareConfigMessage(ShareConfigMessage message) {
        // Null is ignored, so a put cannot clear a stored message or its cached copy.
        if (message == null) {
            return;
        }

        mShareConfigMessage = message;
        put(KEY_MESSAGE, new Gson().toJson(message));
    }

    public ShareUserImageList getShareUserImage() {
        if (mImageList != null) {
            return mImageList;
        }

        String imageListJson = getString(KEY_USER, "");
        Timber.d("image list json: " + imageListJson);
        // As with the message, an empty store yields null and leaves mImageList unset.
        if (TextUtils.isEmpty(imageListJson)) {
            return null;
        }

        mImageList = new Gson().fromJson(imageListJson, ShareUserImageList.class);
        return mImageList;
    }

    public void putShareUserImage(ShareUserImageList imageList) {
        if (imageList == null) {
            return;
        }

        mImageList = imageList;
        put(KEY_USER, new Gson().toJson(imageList));
    }
}
