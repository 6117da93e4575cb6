/*
 * Password-reset screen where the user enters a mobile number, requests an SMS code, then submits
 * the code with a new password. Each action first runs local validation, then shows a progress
 * dialog, calls LoginBiz asynchronously and dismisses the dialog in either callback. A successful
 * reset closes the screen. A successful code request starts the countdown on the code button.
 * Callers can prefill the number through the phone extra passed to start.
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
import com.cyvaza.nile.common.widget.MobileCodeTextView;
import com.cyvaza.nile.core.bo.UserInfoEntity;
import com.cyvaza.nile.core.http.HttpRequestException;
import com.cyvaza.nile.core.sp.LoginSp;
import com.cyvaza.nile.helpers.LoginValidatorHelper;

public class ForgetPasswordActivity extends BaseAccountActivity {
    @BindView(R.id.mobile)
    EditText mMobileView;

    @BindView(R.id.mobile_code)
    EditText mMobileCodeView;

    @BindView(R.id.password)
    EditText mPasswordView;

    @BindView(R.id.btn_get_mobile_code)
    MobileCodeTextView mMobileCodeGetView;

    /**
     * Intent extra key for an optional phone number to prefill; absent or empty means the field
     * stays blank.
     */
    public static final String PARAM_PHONE = "phone";

    public static void start(Context context, String phone) {
        Intent starter = new Intent(context, ForgetPasswordActivity.class);
        starter.putExtra(PARAM_PHONE, phone);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When nobody is logged in, stored login data is cleared before the reset flow begins.
        if (!LoginSp.getInstance().isLogin()) {
            LoginBiz.clearLoginData(this);
        }
        String phone = getIntent().getStringExtra(PARAM_PHONE);
        if (!TextUtils.isEmpty(phone)) {
            mMobileView.setText(phone);
            // Puts the cursor after the prefilled digits, e.g. selection index 11 for an 11-digit
            // number.
            mMobileView.setSelection(phone.length());
        }
    }

    @OnClick(R.id.btn_complete)
    public void onClickComplete() {
        String mobile = mMobileView.getText().toString();
        String mobileCode = mMobileCodeView.getText().toString();
        String password = mPasswordView.getText().toString();
        // Checks run in order: number, code, password. The first one that returns false ends the
        // submit, so no request or dialog is started.
        if (!LoginValidatorHelper.mobile(this, mobile)) {
            return;
        }
        if (!LoginValidatorHelper.mobileCode(this, mobileCode)) {
            return;
        }
        if (!LoginValidatorHelper.password(this, password)) {
            return;
        }
        ProgressDialogUtil.show(this, "修改中...");
        // Arguments go in the order mobile, password, code, not the order the fields were read
        // above.
        LoginBiz.changePassword(mobile, password, mobileCode, new BizCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(int code, String msg, UserInfoEntity data) {
                toast("修改成功");
                ProgressDialogUtil.dismiss();
                finish();
            }

            @Override
            public void onFail(Throwable exception) {
                // The handler reads the message through HttpRequestException, so it depends on
                // LoginBiz reporting failures as that type.
                HttpRequestException he = (HttpRequestException) exception;
                toast(he.getMessage());
                ProgressDialogUtil.dismiss();
            }
        });
    }


    @OnClick(R.id.btn_get_mobile_code)
    public void onClickGetMobileCode() {
        String mobile = mMobileView.getText().toString();
        if (!LoginValidatorHelper.mobile(this, mobile)) {
            return;
        }
        ProgressDialogUtil.show(this, R.string.getting_mobile_code);
        LoginBiz.passwordCode(mobile, new BizCallback<String>() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                toast(R.string.get_mobile_code_success);
                ProgressDialogUtil.dismiss();
                // The countdown starts only after the server accepts the request, so a failed
                // request leaves the button usable at once.
                mMobileCodeGetView.startCountDown();

            }

            @Override
            public void onFail(Throwable exception) {
                HttpRequestException he = (HttpRequestException) exception;
                toast(he.getMessage());
                ProgressDialogUtil.dismiss();
            }
        });
    }
}
