package com.cyvaza.nile.ui.activitys.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.nile.App;
import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.LoginBiz;
import com.cyvaza.nile.biz.MessageBiz;
import com.cyvaza.nile.biz.UserInfoBiz;
import com.cyvaza.nile.common.base.BaseInjectActivity;
import com.cyvaza.nile.common.eventbus.Bus;
import com.cyvaza.nile.common.helper.DoubleClickExitHelper;
import com.cyvaza.nile.core.events.DoubleClickExitEvent;
import com.cyvaza.nile.core.events.LogoutEvent;
import com.cyvaza.nile.core.events.MessageNewNumEvent;
import com.cyvaza.nile.core.events.SwitchHomeTabEvent;
import com.cyvaza.nile.core.events.UpdateUnreadCountEvent;
import com.cyvaza.nile.core.service.AppService;
import com.cyvaza.nile.core.sp.LoginSp;
import com.cyvaza.nile.helpers.AppCheckUpdateHelper;
import com.cyvaza.nile.ui.activitys.account.LoginActivity;
import com.cyvaza.nile.ui.activitys.home.fragments.HomeContactsFragment;
import com.cyvaza.nile.ui.activitys.home.fragments.HomeMessageFragment;
import com.cyvaza.nile.ui.activitys.home.fragments.HomeMineFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MainActivity extends BaseInjectActivity {

    private static final String PARAM_LOGOUT = "logout";

    public static boolean isForeground = false;
    private static MainActivity sMainActivity;

    @BindView(R.id.home_message)
    View mTabMessageView;
    @BindView(R.id.home_contacts)
    View mTabContactsView;
    @BindView(R.id.home_mine)
    View mTabMineView;
    @BindView(R.id.unread_num_text)
    TextView mUnreadView;
    @BindView(R.id.unread_point)
    View mUnreadPoint;

    private static final String TAG_FRAGMENT_MESSAGE = "message";
    private static final String TAG_FRAGMENT_CONTACTS = "contacts";
    private static final String TAG_FRAGMENT_MINE = "mine";

    private HomeMessageFragment mMessageFragment;
    private HomeContactsFragment mContactsFragment;
    private HomeMineFragment mMineFragment;

    private DoubleClickExitHelper mExitHelper;

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    public static void startForLogout() {
        Context context = sMainActivity != null ? sMainActivity : App.getContext();
        Intent starter = new Intent(context, MainActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (sMainActivity == null) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra(PARAM_LOGOUT, true);
        context.startActivity(starter);
    }

    @Override
    public int getRootLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onClickMessage(mTabMessageView);

        sMainActivity = this;
        mExitHelper = new DoubleClickExitHelper(this);

        if (getIntent().getBooleanExtra(PARAM_LOGOUT, false)) {
            LoginBiz.clearLoginData(this);
        }
        if (!LoginSp.getInstance().isLogin()) {
            LoginActivity.start(this);
            finish();
        } else {
            AppCheckUpdateHelper.checkDefault();
            UserInfoBiz.reportDeviceInfo();
            UserInfoBiz.preLoadAvatar();
            MessageBiz.preLoadEmotionList();
            startService(AppService.getDownloadShareImage(this));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isMoveToBack) {
            isMoveToBack = false;
            onClickMessage(mTabMessageView);
        }
    }

    @Override
    protected void onDestroy() {
        sMainActivity = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean logout = intent.getBooleanExtra(PARAM_LOGOUT, false);
        Timber.d("onNewIntent " + logout);
        if (logout) {
            LoginBiz.clearLoginData(this);
            LoginActivity.start(this);
            finish();
        } else {
            onClickMessage(mTabMessageView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mExitHelper.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.home_message})
    public synchronized void onClickMessage(View v) {
        if (!v.isSelected()) {
            if (mMessageFragment == null) {
                mMessageFragment = (HomeMessageFragment) getSupportFragmentManager()
                        .findFragmentByTag(TAG_FRAGMENT_MESSAGE);
                if (mMessageFragment == null) {
                    mMessageFragment = new HomeMessageFragment();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container, mMessageFragment, TAG_FRAGMENT_MESSAGE)
                            .commit();
                }
            }

            showFragment(mMessageFragment);
            selectTab(v);
            Bus.post(new SwitchHomeTabEvent(0));
        }
    }

    @OnClick({R.id.home_contacts})
    public synchronized void onClickContacts(View v) {
        if (!v.isSelected()) {
            if (mContactsFragment == null) {
                mContactsFragment = (HomeContactsFragment) getSupportFragmentManager()
                        .findFragmentByTag(TAG_FRAGMENT_CONTACTS);
                if (mContactsFragment == null) {
                    mContactsFragment = new HomeContactsFragment();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container, mContactsFragment, TAG_FRAGMENT_CONTACTS)
                            .commit();
                }
            }

            showFragment(mContactsFragment);
            selectTab(v);
            Bus.post(new SwitchHomeTabEvent(1));

        }
    }

    @OnClick({R.id.home_mine})
    public synchronized void onClickMine(View v) {

        if (!v.isSelected()) {
            if (mMineFragment == null) {
                mMineFragment = (HomeMineFragment) getSupportFragmentManager()
                        .findFragmentByTag(TAG_FRAGMENT_MINE);
                if (mMineFragment == null) {
                    mMineFragment = new HomeMineFragment();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container, mMineFragment, TAG_FRAGMENT_MINE)
                            .commit();
                }
            }

            showFragment(mMineFragment);

            selectTab(v);
            Bus.post(new SwitchHomeTabEvent(2));

        }
    }

    /**
     * Hides all tab fragments, then shows the given one.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mMessageFragment != null) {
            ft.hide(mMessageFragment);
        }
        if (mContactsFragment != null) {
            ft.hide(mContactsFragment);
        }
        if (mMineFragment != null) {
            ft.hide(mMineFragment);
        }
        ft.commitAllowingStateLoss();

        getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchHomeTabEvent event) {
        if (event.switchTo == 1) {
            onClickContacts(mTabContactsView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateUnreadCountEvent event) {
        mMsgUnreadNum = event.count;
        updateUnreadView();
    }

    private int mMsgUnreadNum;
    private int mMsgNewNum;

    private void updateUnreadView() {
        mUnreadView.setVisibility(View.GONE);
        mUnreadPoint.setVisibility(View.GONE);

        if (mMsgUnreadNum > 0) {
            mUnreadView.setVisibility(View.VISIBLE);
            mUnreadView.setText(mMsgUnreadNum + "");
        } else if (mMsgNewNum > 0) {
            mUnreadPoint.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageNewNumEvent event) {
        mMsgNewNum = event.newNum;
        updateUnreadView();
    }

    private boolean isMoveToBack;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DoubleClickExitEvent event) {
        isMoveToBack = true;
    }

    /**
     * Marks the given tab as the only selected one.
     */
    private void selectTab(View view) {
        mTabContactsView.setSelected(false);
        mTabMessageView.setSelected(false);
        mTabMineView.setSelected(false);

        view.setSelected(true);
    }

}
