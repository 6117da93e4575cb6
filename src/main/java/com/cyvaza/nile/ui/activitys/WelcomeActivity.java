/*
 * Splash screen that waits 1800 ms and then routes onward. It goes to the main screen when the
 * stored login flag is set and a non-empty token exists, and to the login screen otherwise; then
 * it closes itself. A Handler's delayed callback does the routing, and back presses are swallowed
 * during the wait.
 */
package com.cyvaza.nile.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.base.BaseActivity;
import com.cyvaza.nile.core.sp.LoginSp;
import com.cyvaza.nile.ui.activitys.account.LoginActivity;
import com.cyvaza.nile.ui.activitys.home.MainActivity;

import timber.log.Timber;

public class WelcomeActivity extends BaseActivity {

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT set, this instance finishes at once and no routing
        // is scheduled.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enter();

                }
            }, 1800);
        }
    }

    private void enter() {
        LoginSp sp = LoginSp.getInstance();
        Timber.d("islogin=" + sp.isLogin());
        // Both checks must pass: a set login flag with a null or empty token still goes to login.
        if (sp.isLogin() && !TextUtils.isEmpty(sp.getToken())) {
            MainActivity.start(this);
        } else {
            LoginActivity.start(this);
        }
        finish();
    }


    /**
     * Left empty, so back cannot leave the splash before the delayed routing runs.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // A screen that is gone routes no more.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
