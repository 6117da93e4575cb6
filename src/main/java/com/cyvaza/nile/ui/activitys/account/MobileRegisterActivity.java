/*
 * Handles sign-up by phone number: the user requests a mobile code, then submits the phone number,
 * the code and a password. onClickGetMobileCode validates only the phone, calls
 * LoginBiz.signupCode and, on success, starts the countdown on the get-code button.
 * onClickRegister validates all three fields and calls LoginBiz.signup, then passes the returned
 * user to LoginBiz.onLoginSuccess. Each request shows a progress dialog that both callback
 * branches dismiss, and each failure appears as a toast of the exception's message. On creation,
 * stored login data is cleared when no session is active.
 */
package com.cyvaza.nile.ui.activitys.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.BizCallback;
import com.cyvaza.nile.biz.LoginBiz;
import com.cyvaza.nile.common.dialog.ProgressDialogUtil;
import com.cyvaza.nile.common.widget.MobileCodeTextView;
import com.cyvaza.nile.core.bo.UserInfoEntity;
import com.cyvaza.nile.core.http.HttpRequestException;
import com.cyvaza.nile.core.sp.LoginSp;
import com.cyvaza.nile.helpers.LoginValidatorHelper;

public class MobileRegisterActivity extends BaseAccountActivity {

    @BindView(R.id.mobile)
    EditText mMobileView;
    @BindView(R.id.mobile_code)
    EditText mMobileCodeView;
    @BindView(R.id.password)
    EditText mPasswordView;
    @BindView(R.id.btn_get_mobile_code)
    MobileCodeTextView mMobileCodeGetView;

    public static void start(Context context) {
        Intent starter = new Intent(context, MobileRegisterActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_mobile_register;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stale login data is cleared only when LoginSp says the user is not logged in; an active
        // session is left alone.
        if (!LoginSp.getInstance().isLogin()) {
            LoginBiz.clearLoginData(this);
        }
    }

    @OnClick(R.id.btn_register)
    public void onClickRegister() {
        String mobile = mMobileView.getText().toString();
        String mobileCode = mMobileCodeView.getText().toString();
        String password = mPasswordView.getText().toString();
        // The checks run in the order mobile, code, password. The first one that fails skips the
        // rest, and no request is sent.
        if (LoginValidatorHelper.mobile(this, mobile) &&
                LoginValidatorHelper.mobileCode(this, mobileCode) &&
                LoginValidatorHelper.password(this, password)) {
            ProgressDialogUtil.show(this, R.string.registering);
            // The arguments go in the order mobile, password, code, which differs from the order
            // the fields are read above. Swapping the last two would send the code as the
            // password.
            LoginBiz.signup(mobile, password, mobileCode, new BizCallback<UserInfoEntity>() {
                @Override
                public void onSuccess(int code, String message, UserInfoEntity data) {
                    toast(getString(R.string.register_success));
                    ProgressDialogUtil.dismiss();
                    // The user returned by the server goes to LoginBiz.onLoginSuccess, just as in
                    // the phone login flow.
                    LoginBiz.onLoginSuccess(MobileRegisterActivity.this, data);
                }

                @Override
                public void onFail(Throwable throwable) {
                    // The toast shows the message carried by the HttpRequestException the callback
                    // delivers.
                    HttpRequestException he = (HttpRequestException) throwable;
                    toast(he.getMessage());
                    ProgressDialogUtil.dismiss();
                }
            });
        }
    }

    @OnClick(R.id.btn_get_mobile_code)
    public void onClickGetMobileCode() {
        String mobile = mMobileView.getText().toString();
        // Only the phone number is needed to request a code, so the code and password fields are
        // not checked here.
        if (LoginValidatorHelper.mobile(this, mobile)) {
            ProgressDialogUtil.show(this, getString(R.string.getting_mobile_code));
            LoginBiz.signupCode(mobile, new BizCallback<String>() {
                @Override
                public void onSuccess(int code, String message, String data) {
                    toast(R.string.get_mobile_code_success);
                    ProgressDialogUtil.dismiss();
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button without a countdown.
                    mMobileCodeGetView.startCountDown();
                }

                @Override
                public void onFail(Throwable throwable) {
                    HttpRequestException he = (HttpRequestException) throwable;
                    toast(he.getMessage());
                    ProgressDialogUtil.dismiss();
                }
            });
        }
    }
}
