/*
 * Shared base for account screens: any subclass finishes itself when EventBus delivers a
 * LoginSuccessEvent to it on the main thread.
 */
package com.cyvaza.nile.ui.activitys.account;

import com.cyvaza.nile.common.base.BaseLayoutActivity;
import com.cyvaza.nile.core.events.LoginSuccessEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAccountActivity extends BaseLayoutActivity {


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent event) {
        finish();
    }


}
