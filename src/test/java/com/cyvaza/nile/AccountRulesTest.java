/*
 * Checks the account input rules and the server's refusals as users see them. The first two tests
 * call LoginValidatorHelper and PhoneUtils directly. The third drives the register, mobile login
 * and change-phone screens against the test server. It waits for each refusal to appear as the
 * latest toast, then checks that no login or account came of it.
 */
package com.cyvaza.nile;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvaza.nile.common.utils.PhoneUtils;
import com.cyvaza.nile.core.sp.LoginSp;
import com.cyvaza.nile.helpers.LoginValidatorHelper;
import com.cyvaza.nile.ui.activitys.account.MobileChangeActivity;
import com.cyvaza.nile.ui.activitys.account.MobileLoginActivity;
import com.cyvaza.nile.ui.activitys.account.MobileRegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account rules: phone, code and password checks, and the server's refusals as the screens show them. */
public class AccountRulesTest extends AppTestCase {

    /**
     * Each refusal both returns false and shows a toast. The cases mark the edges: a ten-digit
     * number, a number not starting with 1 and a +86 prefix are refused, and a password of 7 or 16
     * characters is refused while 8 and 15 pass.
     */
    @Test
    public void validatorRefusesEmptyBadAndOutOfRangeInput() {
        Context context = RuntimeEnvironment.getApplication();
        assertRefused(LoginValidatorHelper.mobile(context, ""), "请输入手机号");
        assertRefused(LoginValidatorHelper.mobile(context, "1381234567"), "请输入正确的手机号");
        assertRefused(LoginValidatorHelper.mobile(context, "23812345678"), "请输入正确的手机号");
        assertRefused(LoginValidatorHelper.mobile(context, "+8613812345678"), "请输入正确的手机号");
        assertTrue(LoginValidatorHelper.mobile(context, "13812345678"));
        assertRefused(LoginValidatorHelper.mobileCode(context, ""), "请输入验证码");
        assertTrue(LoginValidatorHelper.mobileCode(context, "123456"));
        assertRefused(LoginValidatorHelper.password(context, ""), "请输入密码");
        assertRefused(LoginValidatorHelper.password(context, "1234567"), "密码长度为8-15位");
        assertTrue(LoginValidatorHelper.password(context, "12345678"));
        assertTrue(LoginValidatorHelper.password(context, "123456789012345"));
        assertRefused(LoginValidatorHelper.password(context, "1234567890123456"), "密码长度为8-15位");
    }

    @Test
    public void phoneUtilsTellLegalNumbers() {
        // isPhoneLegal takes only the bare digits, so null, twelve digits and a letter all fail.
        assertFalse(PhoneUtils.isPhoneLegal(null));
        assertFalse(PhoneUtils.isPhoneLegal("138123456789"));
        assertFalse(PhoneUtils.isPhoneLegal("1381234567a"));
        assertTrue(PhoneUtils.isPhoneLegal("19912345678"));
        // The WithLast variants accept a +86 prefix and surrounding spaces, but not a space inside
        // the number. getPhoneWithLast strips a 0086 prefix and trims, keeps the short 10086
        // whole, and maps null to null.
        assertTrue(PhoneUtils.isPhoneLegalWithLast("+8613812345678"));
        assertTrue(PhoneUtils.isPhoneLegalWithLast(" 13812345678 "));
        assertFalse(PhoneUtils.isPhoneLegalWithLast("+86 1381234567"));
        assertFalse(PhoneUtils.isPhoneLegalWithLast(null));
        assertEquals("13812345678", PhoneUtils.getPhoneWithLast("008613812345678"));
        assertEquals("10086", PhoneUtils.getPhoneWithLast(" 10086 "));
        assertNull(PhoneUtils.getPhoneWithLast(null));
    }

    @Test
    public void serverRefusalsShowAsToasts() throws Exception {
        User taken = newUser("辛");
        Activity register = launch(MobileRegisterActivity.class, null);
        type(register, R.id.mobile, String.valueOf(taken.mobile));
        TextView codeButton = register.findViewById(R.id.btn_get_mobile_code);
        codeButton.performClick();
        // After a refusal the code button must still be enabled, ready for another number.
        waitFor(() -> "该手机号已注册".equals(latestToast()));
        assertTrue(codeButton.isEnabled());

        String phone = newPhone();
        type(register, R.id.mobile, phone);
        codeButton.performClick();
        // A disabled code button is the sign that the server accepted the number and sent a code.
        waitFor(() -> !codeButton.isEnabled());
        // A code guaranteed to differ from the one the server holds for this phone.
        type(register, R.id.mobile_code, wrong(server().lastCode(phone)));
        type(register, R.id.password, "password1");
        register.findViewById(R.id.btn_register).performClick();
        waitFor(() -> "验证码错误".equals(latestToast()));
        assertFalse(LoginSp.getInstance().isLogin());
        // No user may exist under this phone after the refused registration.
        assertNull(server().users.byMobile(Long.parseLong(phone)));

        Activity login = launch(MobileLoginActivity.class, null);
        type(login, R.id.mobile, String.valueOf(taken.mobile));
        // A password other than the password1 that loginByPhonePrefillsTheLastPhone logs in with
        // for a newUser account.
        type(login, R.id.password, "password2");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "密码错误".equals(latestToast()));
        assertFalse(LoginSp.getInstance().isLogin());

        loggedInUser("壬");
        Activity change = launch(MobileChangeActivity.class, null);
        // The taken phone belongs to a different account than the logged-in user made just above.
        type(change, R.id.mobile, String.valueOf(taken.mobile));
        change.findViewById(R.id.btn_get_mobile_code).performClick();
        waitFor(() -> "该手机号已被其他账号绑定".equals(latestToast()));
        assertTrue(change.findViewById(R.id.btn_get_mobile_code).isEnabled());
    }

    /**
     * Uses the expected toast as the assertion message, and also requires it to be the latest
     * toast shown.
     */
    private void assertRefused(boolean accepted, String toast) {
        assertFalse(toast, accepted);
        assertEquals(toast, latestToast());
    }

    private static String wrong(String code) {
        // Returns 111111 for 000000 and 000000 for any other code, so the result always differs
        // from its input.
        return code.equals("000000") ? "111111" : "000000";
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }
}
