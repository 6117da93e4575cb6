/*
 * Screen for changing the account's mobile number: an SMS code is requested for the new number,
 * then number and code are submitted. Each action validates locally, shows a progress dialog,
 * calls LoginBiz asynchronously and dismisses the dialog in both outcomes. On success the new
 * number is saved locally and the screen closes. Unlike binding, it does not call onLoginSuccess.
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
import com.cyvaza.nile.core.sp.UserInfoSp;
import com.cyvaza.nile.helpers.LoginValidatorHelper;

public class MobileChangeActivity extends BaseAccountActivity {

    @BindView(R.id.mobile)
    EditText mMobileView;

    @BindView(R.id.mobile_code)
    EditText mMobileCodeView;

    @BindView(R.id.btn_get_mobile_code)
    MobileCodeTextView mMobileCodeGetView;

    public static void start(Context context) {
        Intent starter = new Intent(context, MobileChangeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_mobile_change;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @OnClick(R.id.btn_bind)
    public void onClickBind() {
        String mobile = mMobileView.getText().toString();
        String mobileCode = mMobileCodeView.getText().toString();

        // The number is checked before the code; the first failure stops the submit with no
        // request sent.
        if (!LoginValidatorHelper.mobile(this, mobile)) {
            return;
        }
        if (!LoginValidatorHelper.mobileCode(this, mobileCode)) {
            return;
        }
        ProgressDialogUtil.show(this, R.string.mobile_change_progress);
        // Calls the change-specific endpoint; binding uses bind and bindCode instead.
        LoginBiz.change(mobile, mobileCode, new BizCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(int code, String msg, UserInfoEntity data) {
                toast(getString(R.string.mobile_change_success));
                ProgressDialogUtil.dismiss();
                // The local phone is updated only after the server accepts, so a failed change
                // keeps the old number.
                UserInfoSp.getInstance().setPhone(mobile);
                finish();
            }

            @Override
            public void onFail(Throwable exception) {
                // Reading the message assumes failures arrive as HttpRequestException.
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
        ProgressDialogUtil.show(this, getString(R.string.getting_mobile_code));
        // Requests a code for the number being changed to, through the change-specific endpoint.
        LoginBiz.changeCode(mobile, new BizCallback<String>() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                toast(R.string.get_mobile_code_success);
                ProgressDialogUtil.dismiss();
                // The countdown starts only after a successful request, so a failure leaves the
                // button ready to retry.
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
