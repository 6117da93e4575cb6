/*
 * Shows the phone-and-password sign-in screen and prefills the phone number saved in InstallSp.
 * Stored login data is cleared when LoginSp reports no active session. The login button validates
 * both inputs with LoginValidatorHelper, shows a progress dialog and calls LoginBiz.signin. On
 * success, the callback passes the returned user to LoginBiz.onLoginSuccess and closes the screen;
 * on failure, it toasts the error message. The register and forgot-password buttons open their own
 * screens, and forgot-password receives whatever phone text is currently typed.
 */
package com.cyvaza.nile.ui.activitys.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.BizCallback;
import com.cyvaza.nile.biz.LoginBiz;
import com.cyvaza.nile.common.dialog.ProgressDialogUtil;
import com.cyvaza.nile.core.bo.UserInfoEntity;
import com.cyvaza.nile.core.http.HttpRequestException;
import com.cyvaza.nile.core.sp.InstallSp;
import com.cyvaza.nile.core.sp.LoginSp;
import com.cyvaza.nile.helpers.LoginValidatorHelper;

public class MobileLoginActivity extends BaseAccountActivity {

    @BindView(R.id.mobile)
    EditText mMobileView;
    @BindView(R.id.password)
    EditText mPasswordView;

    public static void start(Context context) {
        Intent starter = new Intent(context, MobileLoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_mobile_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TextUtils.isEmpty treats null and "" alike, so either leaves the field blank. Otherwise
        // the cursor is placed after the last character; for example, an 11-digit number puts the
        // selection at 11.
        String phone = InstallSp.getInstance().getLoginPhone();
        if (!TextUtils.isEmpty(phone)) {
            mMobileView.setText(phone);
            mMobileView.setSelection(phone.length());
        }

        // Login data is cleared only when no session is active, so opening this screen while
        // logged in leaves the stored session in place.
        if (!LoginSp.getInstance().isLogin()) {
            LoginBiz.clearLoginData(this);
        }
    }

    @OnClick(R.id.btn_register)
    public void onClickRegister() {
        MobileRegisterActivity.start(this);
    }

    @OnClick(R.id.btn_forget_password)
    public void onClickForgetPassword() {
        // Passes the current text unvalidated, even when it is empty.
        ForgetPasswordActivity.start(this, mMobileView.getText().toString());
    }

    @OnClick(R.id.btn_login)
    public void onClickLogin() {
        String mobile = mMobileView.getText().toString();
        String password = mPasswordView.getText().toString();
        // The && chain stops at the first check that fails, so an invalid mobile skips the
        // password check and no request is sent.
        if (LoginValidatorHelper.mobile(this, mobile) &&
                LoginValidatorHelper.password(this, password)) {
            ProgressDialogUtil.show(this, R.string.logining);
            LoginBiz.signin(mobile, password, new BizCallback<UserInfoEntity>() {
                @Override
                public void onSuccess(int code, String message, UserInfoEntity data) {
                    toast(getString(R.string.login_success));
                    // The dialog is dismissed in both callback branches, so it does not outlive
                    // the request.
                    ProgressDialogUtil.dismiss();
                    LoginBiz.onLoginSuccess(MobileLoginActivity.this, data);
                    finish();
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
}
