// Stand-in for the QQ / WeChat / Weibo share services of the social SDKs (not rebuilt).
package com.liulishuo.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.liulishuo.share.content.ShareContent;

import java.util.Arrays;
import java.util.List;

/**
 * Hands content to a platform. The stand-in keeps the last content it was handed (readable
 * through the getLast* getters) and answers on the main thread.
 */
public class SsoShareManager {

    private static final List<String> TYPES = Arrays.asList("QQ_FRIEND", "QQ_ZONE", "WEIXIN_FRIEND",
            "WEIXIN_FRIEND_ZONE", "WEIBO_TIME_LINE");

    private static String sLastType;
    private static ShareContent sLastContent;

    public static void share(Activity activity, final String type, final ShareContent content, final ShareStateListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (activity == null || content == null || !TYPES.contains(type)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError("分享失败");
                }
            });
            return;
        }
        synchronized (SsoShareManager.class) {
            sLastType = type;
            sLastContent = content;
        }
        // Success is reported without passing the content to any platform app, unlike the library,
        // which hands it to the platform's SDK.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public static synchronized String getLastType() {
        return sLastType;
    }

    public static synchronized ShareContent getLastContent() {
        return sLastContent;
    }

    public static synchronized String getLastTitle() {
        return sLastContent == null ? null : sLastContent.getTitle();
    }

    public static synchronized String getLastText() {
        return sLastContent == null ? null : sLastContent.getText();
    }

    public static synchronized String getLastUrl() {
        return sLastContent == null ? null : sLastContent.getUrl();
    }

    public static class ShareStateListener {

        public void onSuccess() {
        }

        public void onCancel() {
        }

        public void onError(String message) {
        }
    }
}
