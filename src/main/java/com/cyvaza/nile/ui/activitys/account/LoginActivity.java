/*
 * Login screen offering QQ, WeChat and Weibo sign-in, plus a route to mobile login. A platform
 * result from ThirdPartLoginBiz goes to LoginBiz.signinOther. A user without a bound mobile is
 * then sent to MobileBindActivity; otherwise LoginBiz.onLoginSuccess records the login. Every
 * resume rechecks the stored login state and jumps to the main screen when it is already valid.
 */
package com.cyvaza.nile.ui.activitys.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.BizCallback;
import com.cyvaza.nile.biz.LoginBiz;
import com.cyvaza.nile.biz.ThirdPartLoginBiz;
import com.cyvaza.nile.common.dialog.ProgressDialogUtil;
import com.cyvaza.nile.core.bo.PlatformEntity;
import com.cyvaza.nile.core.bo.UserInfoEntity;
import com.cyvaza.nile.core.bo.UserInfoExtEntity;
import com.cyvaza.nile.core.sp.LoginSp;
import com.cyvaza.nile.ui.activitys.home.MainActivity;

import timber.log.Timber;

public class LoginActivity extends BaseAccountActivity {

    private ThirdPartLoginBiz mThirdPartLoginBiz;

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        // CLEAR_TOP plus SINGLE_TOP reuses an existing login instance and removes activities above
        // it, instead of stacking a second login screen.
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In this early-finish branch mThirdPartLoginBiz is never created.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            // Success passes the platform data on to doLogin; a failure only shows its message.
            mThirdPartLoginBiz = new ThirdPartLoginBiz(this, new BizCallback<PlatformEntity>() {
                @Override
                public void onSuccess(int code, String msg, PlatformEntity data) {
                    doLogin(data);
                }

                @Override
                public void onFail(Throwable exception) {
                    toast(exception.getMessage());
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginSp sp = LoginSp.getInstance();
        Timber.d("islogin=" + sp.isLogin());
        // Same rule as the splash: the flag must be set and the token non-empty. A login finished
        // on another screen is picked up here on return.
        if (sp.isLogin() && !TextUtils.isEmpty(sp.getToken())) {
            MainActivity.start(this);
            finish();
        }
    }

    private void doLogin(PlatformEntity data) {
        ProgressDialogUtil.show(this, "登录中...");
        LoginBiz.signinOther(data, new BizCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(int code, String msg, UserInfoEntity data) {
                ProgressDialogUtil.dismiss();

                UserInfoExtEntity self = data.getExt();
                // A missing ext record or a mobile value of zero or less counts as having no bound
                // phone; e.g. mobile 0 routes to binding.
                if (self == null || self.getMobile() <= 0) {
                    // The user info is passed along so the binding screen's skip action can finish
                    // the login with it.
                    MobileBindActivity.start(LoginActivity.this, data);
                } else {
                    toast("登录成功");
                    LoginBiz.onLoginSuccess(LoginActivity.this, data);
                }
            }

            @Override
            public void onFail(Throwable exception) {
                ProgressDialogUtil.dismiss();
                toast(exception.getMessage());
            }
        });
    }

    @OnClick({R.id.login_qq, R.id.login_weixin, R.id.login_weibo, R.id.login_mobile})
    public void onClickLogin(View view) {
        // The third-party buttons call into the biz object; the mobile button opens a separate
        // screen instead.
        switch (view.getId()) {
            case R.id.login_weixin:
                mThirdPartLoginBiz.wechatLogin();
                break;
            case R.id.login_qq:
                mThirdPartLoginBiz.qqLogin();
                break;
            case R.id.login_weibo:
                mThirdPartLoginBiz.weiboLogin();
                break;
            case R.id.login_mobile:
                MobileLoginActivity.start(this);
                break;
        }
    }

    @OnClick(R.id.login_proxy)
    public void onClickProtocol() {
        RegisterAgreementActivity.start(this);
    }
}
