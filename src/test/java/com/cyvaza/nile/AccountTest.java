/*
 * Drives the account screens end to end against the test server. Each test starts from the screen
 * a user would tap and checks the outcome in three places: the latest toast, the state stored in
 * LoginSp, UserInfoSp or InstallSp, and the server's own User objects. Screens opened by a click
 * are picked up with launchNextStarted, and asynchronous server calls are awaited with waitFor.
 * The helpers at the end type into fields, read text, fetch a verification code from the server,
 * and find toolbar menu entries or list-dialog items by their text.
 */
package com.cyvaza.nile;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.nile.core.sp.InstallSp;
import com.cyvaza.nile.core.sp.LoginSp;
import com.cyvaza.nile.core.sp.UserInfoSp;
import com.cyvaza.nile.ui.activitys.account.ForgetPasswordActivity;
import com.cyvaza.nile.ui.activitys.account.LoginActivity;
import com.cyvaza.nile.ui.activitys.account.MobileBindActivity;
import com.cyvaza.nile.ui.activitys.account.MobileChangeActivity;
import com.cyvaza.nile.ui.activitys.account.MobileLoginActivity;
import com.cyvaza.nile.ui.activitys.account.MobileRegisterActivity;
import com.cyvaza.nile.ui.activitys.account.MobileUnbindActivity;
import com.cyvaza.nile.ui.activitys.account.RegisterAgreementActivity;
import com.cyvaza.nile.ui.activitys.home.MainActivity;
import com.cyvaza.nile.ui.activitys.home.SettingActivity;
import com.liulishuo.share.SsoLoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Map;

import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering, logging in, the password, third-party login, the phone, the agreement, logout. */
public class AccountTest extends AppTestCase {

    @Test
    public void registerByPhoneLogsTheNewUserIn() throws Exception {
        // Starts at the login screen so that the finishing of all three screens can be checked at
        // the end.
        Activity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.login_mobile).performClick();
        Activity mobileLogin = launchNextStarted();
        mobileLogin.findViewById(R.id.btn_register).performClick();
        Activity register = launchNextStarted();
        assertEquals(MobileRegisterActivity.class, register.getClass());

        String phone = newPhone();
        TextView codeButton = register.findViewById(R.id.btn_get_mobile_code);
        type(register, R.id.mobile, phone);
        codeButton.performClick();
        // The button disables once the code is sent, and its text then holds the 60-second
        // countdown.
        waitFor(() -> !codeButton.isEnabled());
        assertEquals("验证码已发送", latestToast());
        assertTrue(codeButton.getText().toString().contains("60"));
        // Reads the code the server recorded for this phone, as a user would read it from the text
        // message.
        type(register, R.id.mobile_code, server().lastCode(phone));
        type(register, R.id.password, "secret123");
        register.findViewById(R.id.btn_register).performClick();
        // Waiting on the stored login state covers the asynchronous registration call.
        waitFor(() -> LoginSp.getInstance().isLogin());

        User user = server().users.byMobile(Long.parseLong(phone));
        assertEquals("注册成功", latestToast());
        // The server keeps the password as typed, and the stored token must be the one the server
        // issued to the new user.
        assertEquals("secret123", user.password);
        assertEquals(user.token, LoginSp.getInstance().getToken());
        assertEquals(phone, UserInfoSp.getInstance().getPhone());
        assertEquals(MainActivity.class, launchNextStarted().getClass());
        // Entering the main screen finishes the register, mobile login and login screens together.
        assertTrue(register.isFinishing() && mobileLogin.isFinishing() && login.isFinishing());
    }

    @Test
    public void loginByPhonePrefillsTheLastPhone() throws Exception {
        User user = newUser("乙");
        // The phone stored as the last login phone should appear in the mobile field when the
        // screen opens.
        InstallSp.getInstance().setLoginPhone(String.valueOf(user.mobile));
        Activity screen = launch(MobileLoginActivity.class, null);
        assertEquals(String.valueOf(user.mobile), text(screen, R.id.mobile));
        // The test relies on newUser accounts having the password password1.
        type(screen, R.id.password, "password1");
        screen.findViewById(R.id.btn_login).performClick();
        waitFor(screen::isFinishing);

        assertEquals("登录成功", latestToast());
        assertEquals(user.token, LoginSp.getInstance().getToken());
        assertEquals("乙", UserInfoSp.getInstance().getNickname());
        assertEquals(MainActivity.class, launchNextStarted().getClass());
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        User user = newUser("丙");
        String phone = String.valueOf(user.mobile);
        Activity mobileLogin = launch(MobileLoginActivity.class, null);
        type(mobileLogin, R.id.mobile, phone);
        mobileLogin.findViewById(R.id.btn_forget_password).performClick();
        Activity screen = launchNextStarted();
        assertEquals(ForgetPasswordActivity.class, screen.getClass());
        // The phone typed on the login screen is carried over to the forgotten-password screen.
        assertEquals(phone, text(screen, R.id.mobile));

        enterCode(screen, phone);
        type(screen, R.id.password, "newsecret1");
        screen.findViewById(R.id.btn_complete).performClick();
        waitFor(screen::isFinishing);
        assertEquals("修改成功", latestToast());

        // The still open login screen is reused: the old password is now refused, and the new one
        // logs in as the same user.
        type(mobileLogin, R.id.password, "password1");
        mobileLogin.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "密码错误".equals(latestToast()));
        type(mobileLogin, R.id.password, "newsecret1");
        mobileLogin.findViewById(R.id.btn_login).performClick();
        waitFor(mobileLogin::isFinishing);
        assertEquals(user.token, LoginSp.getInstance().getToken());
    }

    @Test
    public void thirdPartyNewAccountSkipsBinding() throws Exception {
        // Empties the SsoLoginManager ACCOUNTS map, so the QQ login below starts with no earlier
        // account. The test then expects the bind screen and no login yet.
        platformAccounts().clear();
        Activity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.login_qq).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity bind = launchNextStarted();
        assertEquals(MobileBindActivity.class, bind.getClass());
        assertFalse(LoginSp.getInstance().isLogin());

        // Skipping the phone binding still logs in, with a nickname beginning with the QQ prefix
        // and an empty phone.
        menu((MobileBindActivity) bind, "跳过").performClick();
        idle();
        assertTrue(LoginSp.getInstance().isLogin());
        assertTrue(UserInfoSp.getInstance().getNickname().startsWith("QQ用户"));
        assertEquals("", UserInfoSp.getInstance().getPhone());
        assertEquals(MainActivity.class, launchNextStarted().getClass());
        assertTrue(bind.isFinishing() && login.isFinishing());
    }

    @Test
    public void phoneBoundAfterThirdPartyLoginThenLogsStraightIn() throws Exception {
        platformAccounts().clear();
        Activity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.login_weibo).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity bind = launchNextStarted();
        String phone = newPhone();
        type(bind, R.id.mobile, phone);
        enterCode(bind, phone);
        // Binding a fresh phone here registers it on the server with regType 1.
        bind.findViewById(R.id.btn_bind).performClick();
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", latestToast());
        assertEquals(phone, UserInfoSp.getInstance().getPhone());
        assertEquals(1, server().users.byMobile(Long.parseLong(phone)).regType);
        assertEquals(MainActivity.class, launchNextStarted().getClass());

        // Clears the local login and phone by hand, leaving the platform account map as the bind
        // step left it.
        LoginSp.getInstance().setLogin(false);
        UserInfoSp.getInstance().setPhone("");
        Activity again = launch(LoginActivity.class, null);
        again.findViewById(R.id.login_weibo).performClick();
        // The second Weibo login skips the bind screen and restores the bound phone from the
        // server.
        waitFor(() -> LoginSp.getInstance().isLogin());
        assertEquals("登录成功", latestToast());
        assertEquals(phone, UserInfoSp.getInstance().getPhone());
        assertEquals(MainActivity.class, launchNextStarted().getClass());
    }

    @Test
    public void changePhoneShowsTheNewNumberInSettings() throws Exception {
        User user = loggedInUser("丁");
        UserInfoSp.getInstance().setPhone(String.valueOf(user.mobile));
        // Built with a controller so that the test can pause and resume the settings screen later.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        settings.findViewById(R.id.setting_mobile_layout).performClick();
        // Tapping the phone row opens a list dialog, and clickItem picks the entry by its text.
        clickItem("更换手机号");
        Activity change = launchNextStarted();
        assertEquals(MobileChangeActivity.class, change.getClass());

        String phone = newPhone();
        type(change, R.id.mobile, phone);
        enterCode(change, phone);
        change.findViewById(R.id.btn_bind).performClick();
        waitFor(change::isFinishing);
        assertEquals("更换成功", latestToast());
        // The server changed the same User object the test holds, so its mobile field now shows
        // the new number.
        assertEquals(Long.parseLong(phone), user.mobile);
        // The pause and resume make the settings screen show the new phone.
        controller.pause().resume();
        assertEquals(phone, text(settings, R.id.phone));
    }

    @Test
    public void removePhoneThenSettingsOffersBinding() throws Exception {
        User user = loggedInUser("戊");
        // regType 1 is set both on the server user and locally, the same value a phone bound after
        // a third-party login gets in phoneBoundAfterThirdPartyLoginThenLogsStraightIn.
        user.regType = 1;
        UserInfoSp.getInstance().setPhone(String.valueOf(user.mobile));
        UserInfoSp.getInstance().setRegType(1);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        settings.findViewById(R.id.setting_mobile_layout).performClick();
        clickItem("删除手机号");
        Activity unbind = launchNextStarted();
        assertEquals(MobileUnbindActivity.class, unbind.getClass());
        // The unbind screen opens with the current phone already filled in.
        String phone = text(unbind, R.id.mobile);
        assertEquals(String.valueOf(user.mobile), phone);

        enterCode(unbind, phone);
        unbind.findViewById(R.id.btn_bind).performClick();
        waitFor(unbind::isFinishing);
        assertEquals("已解除绑定", latestToast());
        // A removed phone shows on the server as mobile 0.
        assertEquals(0, user.mobile);
        controller.pause().resume();
        assertEquals("未绑定", text(settings, R.id.phone));

        settings.findViewById(R.id.setting_mobile_layout).performClick();
        MobileBindActivity bind = (MobileBindActivity) launchNextStarted();
        // When reached from settings, the bind screen offers no skip entry in its toolbar.
        assertNull(menu(bind, "跳过"));
    }

    @Test
    public void agreementShowsServerHtml() throws Exception {
        Activity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.login_proxy).performClick();
        Activity screen = launchNextStarted();
        assertEquals(RegisterAgreementActivity.class, screen.getClass());
        WebView web = screen.findViewById(R.id.web_view);
        // The agreement arrives through loadDataWithBaseURL, which the WebView shadow records.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("协议"));
        assertEquals(View.VISIBLE, web.getVisibility());
        // On success the error view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.common_error_view).getVisibility());
    }

    @Test
    public void agreementShowsErrorViewWhenServerFailsAndRetriesOnTap() throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, so nothing listens there and requests to it
        // fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String root = System.getProperty("nile.api.root");
        // getApiRoot reads this property on each call, so the screen's request goes to the closed
        // port.
        System.setProperty("nile.api.root", "http://127.0.0.1:" + closedPort + "/");
        Activity screen;
        WebView web;
        View error;
        try {
            screen = launch(RegisterAgreementActivity.class, null);
            web = screen.findViewById(R.id.web_view);
            error = screen.findViewById(R.id.common_error_view);
            // The failure must hide the loading view, show the error view and load nothing into
            // the WebView.
            waitFor(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, screen.findViewById(R.id.common_loading_view).getVisibility());
            assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
        } finally {
            // Restored before the retry, so the tap below reaches the earlier root again.
            System.setProperty("nile.api.root", root);
        }

        // The server answers again: a tap on the error view loads the agreement.
        error.performClick();
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("协议"));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void logoutFromSettingsShowsLogin() throws Exception {
        User user = loggedInUser("己");
        String token = user.token;
        Activity main = launch(MainActivity.class, null);
        SettingActivity settings = launch(SettingActivity.class, null);
        settings.findViewById(R.id.setting_logout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirms the logout dialog.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        assertFalse(LoginSp.getInstance().isLogin());
        assertEquals("", LoginSp.getInstance().getToken());
        // Logging out finishes both the settings screen and the main screen, and then starts the
        // login screen.
        assertTrue(settings.isFinishing() && main.isFinishing());
        assertEquals(LoginActivity.class, launchNextStarted().getClass());
        // The server's token for this user changes after logout, so the old token no longer
        // matches.
        waitFor(() -> !token.equals(user.token));
    }

    @Test
    public void startForLogoutShowsLogin() throws Exception {
        loggedInUser("庚");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // startForLogout is static, so it works without a reference to the running main screen.
        // Its intent is delivered to that screen through newIntent.
        MainActivity.startForLogout();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main.newIntent(next);

        assertFalse(LoginSp.getInstance().isLogin());
        assertEquals("", LoginSp.getInstance().getToken());
        assertTrue(main.get().isFinishing());
        assertEquals(LoginActivity.class, launchNextStarted().getClass());

        // With no main screen left, the logout still runs through a new one.
        main.pause().stop().destroy();
        loggedInUser("辛");
        MainActivity.startForLogout();
        // A new main screen is started only to perform the logout, and it finishes at once.
        MainActivity fresh = (MainActivity) launchNextStarted();
        assertFalse(LoginSp.getInstance().isLogin());
        assertTrue(fresh.isFinishing());
        assertEquals(LoginActivity.class, launchNextStarted().getClass());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String[]> platformAccounts() {
        // Reads the private static ACCOUNTS map of SsoLoginManager by reflection. The tests clear
        // it to reset platform logins.
        return (Map<String, String[]>) ReflectionHelpers.getStaticField(SsoLoginManager.class, "ACCOUNTS");
    }

    /** Asks the server for a code to the phone and types it into the screen. */
    private void enterCode(Activity screen, String phone) {
        screen.findViewById(R.id.btn_get_mobile_code).performClick();
        // Waits until the server has recorded a code for this phone before typing it.
        waitFor(() -> server().lastCode(phone) != null);
        type(screen, R.id.mobile_code, server().lastCode(phone));
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks only at the toolbar's direct children and returns the first TextView whose text
     * matches exactly, or null when none does.
     */
    private static View menu(MobileBindActivity activity, String text) {
        ViewGroup toolbar = activity.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /** Taps the item with this text in the latest list dialog. */
    private void clickItem(String text) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getRecyclerView();
        // The dialog's list is measured and laid out by hand, 720 wide and at most 1280 high, so
        // that its rows exist as children before they are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches the text anywhere within the row's views and ignores
            // case.
            item.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                item.performClick();
                idle();
                return;
            }
        }
        // Fails the test when no laid-out row holds the text.
        throw new AssertionError("no item " + text);
    }
}
