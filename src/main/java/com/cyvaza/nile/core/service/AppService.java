/*
 * A started service that acts on two intent actions, each built by one of its static factory
 * methods. A tap on a new-message notification sends the user into the app, with the route chosen
 * by login and foreground state. The share-config action hands off to ShareConfigBiz. Binding
 * offers no interface, and an intent that is null, has no action or has an unknown action only
 * gets the default start handling.
 */
package com.cyvaza.nile.core.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvaza.nile.App;
import com.cyvaza.nile.biz.ShareConfigBiz;
import com.cyvaza.nile.common.utils.AppUtils;
import com.cyvaza.nile.core.sp.LoginSp;
import com.cyvaza.nile.ui.activitys.home.MainActivity;

import timber.log.Timber;

public class AppService extends Service {
    public static final String ACTION_RECV_NEW_MESSAGE = "com.cyvaza.nile.recvnewmessage";
    public static final String ACTION_DOWNLOAD_SHARE_IMAGE = "com.cyvaza.nile.downloadshareimage";

    /**
     * Targets this service explicitly, so the intent's action string is what onStartCommand
     * dispatches on.
     */
    public static Intent getRecvNewMessage(Context ctx) {
        Intent i = new Intent(ctx, AppService.class);
        i.setAction(ACTION_RECV_NEW_MESSAGE);
        return i;
    }

    public static Intent getDownloadShareImage(Context ctx) {
        Intent i = new Intent(ctx, AppService.class);
        i.setAction(ACTION_DOWNLOAD_SHARE_IMAGE);
        return i;
    }

    /**
     * Returns null, so binding gives no interface and all work arrives through onStartCommand.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both branches return the superclass result, so the restart behaviour is the Service
        // default whether or not an action was handled.
        if (null != intent && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            if (TextUtils.equals(ACTION_RECV_NEW_MESSAGE, action)) {
                onRecvNewMessageNotificationClick();
            }
            else if (TextUtils.equals(ACTION_DOWNLOAD_SHARE_IMAGE, action)) {
                ShareConfigBiz.getInstance().checkUpdateShareConfig();
            }
            return super.onStartCommand(intent, flags, startId);
        }
        else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    /**
     * Reads three values up front: the saved login flag, whether the app is in the background, and
     * the current front activity.
     */
    private void onRecvNewMessageNotificationClick() {
        boolean isLoggedIn = LoginSp.getInstance().isLogin();
        boolean isAppBackground = App.getApp().isAppBackground();
        Activity appTopActivity = App.getApp().getFrontActivity();
        if (isLoggedIn) {
            Timber.d("已登录");
            // A foreground app also needs a non-null front activity to start MainActivity from; if
            // that activity is null, the launch intent is used instead.
            if (!isAppBackground && appTopActivity != null) {
                Timber.d("应用前台运行");
                MainActivity.start(appTopActivity);
            }
            else {
                Timber.d("应用后台运行");
                Intent intent = AppUtils.getLaunchAppIntent(getApplicationContext());
                startActivity(intent);
            }
        }
        else {
            Timber.d("未登录");
            // When logged out and in the foreground, nothing is started, so the user stays on the
            // current screen.
            if (isAppBackground) {
                Timber.d("应用后台运行");
                Intent intent = AppUtils.getLaunchAppIntent(getApplicationContext());
                startActivity(intent);
            }
            else {
                Timber.d("应用前台运行");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
