/*
 * Screen for binding a mobile number to the account: an SMS code is requested for the number, then
 * number and code are submitted. start passes the user info and turns on a toolbar skip action
 * that completes the login without binding; startNoJump passes neither. A successful bind saves
 * the phone locally, completes the login with the server's returned user info and closes the
 * screen. Every request validates locally first and dismisses its progress dialog in both
 * callbacks.
 */
package com.cyvaza.nile.ui.activitys.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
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

public class MobileBindActivity extends BaseAccountActivity {

    @BindView(R.id.mobile)
    EditText mMobileView;

    @BindView(R.id.mobile_code)
    EditText mMobileCodeView;

    @BindView(R.id.btn_get_mobile_code)
    MobileCodeTextView mMobileCodeGetView;

    /**
     * Boolean extra that decides whether the skip action is shown.
     */
    private static final String PARAM_JUMP = "jump";
    private static final String PARAM_USER_INFO = "user_info";
    /**
     * User info from the start intent, handed to onLoginSuccess on skip; it stays null after
     * startNoJump.
     */
    private UserInfoEntity mUserInfo;

    public static void start(Context context, UserInfoEntity userInfo) {
        Intent starter = new Intent(context, MobileBindActivity.class);
        starter.putExtra(PARAM_JUMP, true);
        // Travels as a Serializable extra, matching the getSerializableExtra read in onCreate.
        starter.putExtra(PARAM_USER_INFO, userInfo);
        context.startActivity(starter);
    }

    public static void startNoJump(Context context) {
        Intent starter = new Intent(context, MobileBindActivity.class);
        starter.putExtra(PARAM_JUMP, false);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_mobile_bind;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = (UserInfoEntity) getIntent().getSerializableExtra(PARAM_USER_INFO);
        // The default is true when the extra is missing, so only startNoJump hides the skip
        // action.
        if (getIntent().getBooleanExtra(PARAM_JUMP, true)) {
            getToolbar().addRightTextMenu(R.string.jump, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping completes the login with the user info from the intent and leaves
                    // the mobile unbound.
                    LoginBiz.onLoginSuccess(MobileBindActivity.this, mUserInfo);
                    finish();
                }
            });
        }
    }


    @OnClick(R.id.btn_bind)
    public void onClickBind() {
        String mobile = mMobileView.getText().toString();
        String mobileCode = mMobileCodeView.getText().toString();

        // Either validator returning false ends the bind before any dialog or request starts.
        if (!LoginValidatorHelper.mobile(this, mobile)) {
            return;
        }
        if (!LoginValidatorHelper.mobileCode(this, mobileCode)) {
            return;
        }
        ProgressDialogUtil.show(this, R.string.mobile_binding);
        LoginBiz.bind(mobile, mobileCode, new BizCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(int code, String msg, UserInfoEntity data) {
                toast(getString(R.string.mobile_binding_success));
                ProgressDialogUtil.dismiss();
                // Stores the number that was validated at submit time, not what the field holds
                // now. It is saved only after the server accepts the bind.
                UserInfoSp.getInstance().setPhone(mobile);
                // Uses the server's returned data rather than mUserInfo, so this works after
                // startNoJump too.
                LoginBiz.onLoginSuccess(MobileBindActivity.this, data);
                finish();
            }

            @Override
            public void onFail(Throwable exception) {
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
        // Uses the bind-specific code endpoint; the change and reset screens call other LoginBiz
        // methods.
        LoginBiz.bindCode(mobile, new BizCallback<String>() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                toast(R.string.get_mobile_code_success);
                ProgressDialogUtil.dismiss();
                // The countdown starts only on success, so after a failure the button can be
                // tapped again at once.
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
