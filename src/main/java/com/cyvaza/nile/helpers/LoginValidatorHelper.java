/*
 * Validates login form input. Each method returns true only when its value passes. Otherwise it
 * shows a toast with a string resource from the given context and returns false. Only the first
 * failing check shows a toast, so the user sees one message per call.
 */
package com.cyvaza.nile.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.utils.PhoneUtils;
import com.cyvaza.nile.common.utils.ToastUtils;

public class LoginValidatorHelper {
    /**
     * 手机号验证
     */
    public static boolean mobile(Context context, String mobile) {
        boolean isSuccess = false;
        Resources resources = context.getResources();
        // Null and empty both count as missing, and the phone format check only runs on a
        // non-empty value.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(resources.getString(R.string.please_input_mobile));
        } else {
            if (!PhoneUtils.isPhoneLegal(mobile)) {
                ToastUtils.show(resources.getString(R.string.please_check_mobile));
            } else {
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * 验证手机验证码
     */
    public static boolean mobileCode(Context context, String mobileCode) {
        boolean isSuccess = false;
        Resources resources = context.getResources();
        // Only emptiness is checked here; any non-empty code passes, whatever its length.
        if (TextUtils.isEmpty(mobileCode)) {
            ToastUtils.show(resources.getString(R.string.please_input_mobile_code));
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 密码验证
     */
    public static boolean password(Context context, String password) {
        boolean isSuccess = false;
        Resources resources = context.getResources();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(resources.getString(R.string.please_input_pwd));
        } else {
            // Both length bounds are inclusive: 7 characters fails, 8 and 15 pass, and 16 fails.
            if (password.length() >= 8 && password.length() <= 15) {
                isSuccess = true;
            } else {
                ToastUtils.show(resources.getString(R.string.please_check_pwd_length));
            }
        }

        return isSuccess;
    }
}
