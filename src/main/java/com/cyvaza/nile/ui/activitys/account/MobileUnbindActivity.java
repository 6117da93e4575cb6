/*
 * Removes the phone number from the user's account once a mobile code sent to it has been
 * confirmed. The phone field is prefilled from UserInfoSp. The get-code button validates that
 * number, calls LoginBiz.unbindCode and starts the button's countdown on success. The bind button
 * validates both the phone and the code before calling LoginBiz.unbind. A successful unbind sets
 * the stored phone in UserInfoSp to an empty string and closes the screen, while any failure is
 * shown as a toast. Both requests show a progress dialog that is dismissed in either callback
 * branch.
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

public class MobileUnbindActivity extends BaseAccountActivity {

    @BindView(R.id.mobile)
    EditText mMobileView;
    @BindView(R.id.mobile_code)
    EditText mMobileCodeView;
    @BindView(R.id.btn_get_mobile_code)
    MobileCodeTextView mMobileCodeGetView;

    public static void start(Context context) {
        Intent starter = new Intent(context, MobileUnbindActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_mobile_unbind;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the login screen, there is no emptiness check here: getPhone must return a
        // non-null string because its length is read. An empty string simply puts the cursor at 0.
        String phone = UserInfoSp.getInstance().getPhone();
        mMobileView.setText(phone);
        mMobileView.setSelection(phone.length());
    }

    @OnClick(R.id.btn_bind)
    public void onClickBind() {
        String mobile = mMobileView.getText().toString();
        String mobileCode = mMobileCodeView.getText().toString();
        // The mobile is checked before the code; if either check fails, nothing is sent and no
        // dialog appears.
        if (LoginValidatorHelper.mobile(this, mobile) &&
                LoginValidatorHelper.mobileCode(this, mobileCode)) {
            ProgressDialogUtil.show(this, R.string.mobile_unbind);
            LoginBiz.unbind(mobile, mobileCode, new BizCallback<UserInfoEntity>() {
                @Override
                public void onSuccess(int code, String message, UserInfoEntity data) {
                    toast(getString(R.string.mobile_unbind_success));
                    ProgressDialogUtil.dismiss();
                    // The local phone is cleared only after the server confirms the unbind, and
                    // before finish, so the stored value is already empty when this screen closes.
                    UserInfoSp.getInstance().setPhone("");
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

    @OnClick(R.id.btn_get_mobile_code)
    public void onClickGetMobileCode() {
        String mobile = mMobileView.getText().toString();
        // Only the phone number is validated, since the code field is not used for this request.
        if (LoginValidatorHelper.mobile(this, mobile)) {
            ProgressDialogUtil.show(this, getString(R.string.getting_mobile_code));
            LoginBiz.unbindCode(mobile, new BizCallback<String>() {
                @Override
                public void onSuccess(int code, String message, String data) {
                    toast(R.string.get_mobile_code_success);
                    ProgressDialogUtil.dismiss();
                    // The countdown starts only after the code request succeeds, so a failed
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
