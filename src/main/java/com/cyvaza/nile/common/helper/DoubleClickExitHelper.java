package com.cyvaza.nile.common.helper;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.cyvaza.nile.common.eventbus.Bus;
import com.cyvaza.nile.common.utils.ToastUtils;
import com.cyvaza.nile.core.events.DoubleClickExitEvent;

/**
 * The first back press shows a toast; a second one within 2 s moves the task to the back (the
 * activity is not finished) and posts DoubleClickExitEvent.
 */
public class DoubleClickExitHelper {

    private static final long EXIT_INTERVAL = 2000;

    private final Activity mActivity;
    private long mLastBackTime;
    private boolean mWaitSecondBack;

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns true when the key is the back key and has been handled here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        if (mWaitSecondBack && now - mLastBackTime < EXIT_INTERVAL) {
            mWaitSecondBack = false;
            mActivity.moveTaskToBack(true);
            Bus.post(new DoubleClickExitEvent());
        } else {
            mWaitSecondBack = true;
            mLastBackTime = now;
            ToastUtils.toast(mActivity, "再按一次退出程序");
        }
        return true;
    }
}
