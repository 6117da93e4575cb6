/*
 * Wraps the account endpoints: each public method builds a parameter map and posts it through
 * HttpApi with the caller's BizCallback. The five code methods share sendCode and differ only in
 * the type string, while the sign-up, sign-in, password and phone methods share mobileParams.
 * Login state lives in LoginSp and the profile in UserInfoSp: signinOther writes the token early,
 * onLoginSuccess writes the token, flag and profile, and clearLoginData resets them.
 * onLoginSuccess and doLogout then post a Bus event and open the next screen.
 */
package com.cyvaza.nile.biz;

import android.app.Activity;
import android.content.Context;

import com.cyvaza.nile.common.eventbus.Bus;
import com.cyvaza.nile.core.http.HttpApi;
import com.cyvaza.nile.core.bo.PlatformEntity;
import com.cyvaza.nile.core.bo.UserInfoEntity;
import com.cyvaza.nile.core.events.LoginSuccessEvent;
import com.cyvaza.nile.core.events.LogoutEvent;
import com.cyvaza.nile.core.sp.LoginSp;
import com.cyvaza.nile.core.sp.UserInfoSp;
import com.cyvaza.nile.ui.activitys.account.LoginActivity;
import com.cyvaza.nile.ui.activitys.home.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号: SMS codes, sign-up, sign-in, phone binding and the stored login state.
 */
public class LoginBiz {
    /**
     * The type value tells the server which kind of SMS code to send; each helper below passes
     * exactly one of these with the phone number.
     */
    private static final String CODE_SIGNUP = "signup";
    private static final String CODE_PASSWORD = "password";
    private static final String CODE_BIND = "bind";
    private static final String CODE_CHANGE = "change";
    private static final String CODE_UNBIND = "unbind";

    public static void signupCode(String mobile, BizCallback<String> callback) {
        sendCode(mobile, CODE_SIGNUP, callback);
    }

    public static void passwordCode(String mobile, BizCallback<String> callback) {
        sendCode(mobile, CODE_PASSWORD, callback);
    }

    public static void bindCode(String mobile, BizCallback<String> callback) {
        sendCode(mobile, CODE_BIND, callback);
    }

    public static void changeCode(String mobile, BizCallback<String> callback) {
        sendCode(mobile, CODE_CHANGE, callback);
    }

    public static void unbindCode(String mobile, BizCallback<String> callback) {
        sendCode(mobile, CODE_UNBIND, callback);
    }

    /**
     * Posts mobile and type to user/sms/send, and the answer is read as a String.
     */
    private static void sendCode(String mobile, String type, BizCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", type);
        HttpApi.post("user/sms/send", params, String.class, callback);
    }

    /**
     * Sends phone, password and SMS code; the server answers with a UserInfoEntity.
     */
    public static void signup(String mobile, String password, String mobileCode, BizCallback<UserInfoEntity> callback) {
        HttpApi.post("user/signup", mobileParams(mobile, password, mobileCode), UserInfoEntity.class, callback);
    }

    public static void signin(String mobile, String password, BizCallback<UserInfoEntity> callback) {
        // The null code keeps "code" out of the body, so only mobile and password are sent.
        HttpApi.post("user/signin", mobileParams(mobile, password, null), UserInfoEntity.class, callback);
    }

    public static void changePassword(String mobile, String password, String mobileCode, BizCallback<UserInfoEntity> callback) {
        HttpApi.post("user/password/change", mobileParams(mobile, password, mobileCode), UserInfoEntity.class, callback);
    }

    /**
     * Signs in with a platform account. The token is kept at once (without the login flag) so that
     * binding a phone before the login completes is done as this user.
     */
    public static void signinOther(PlatformEntity platform, final BizCallback<UserInfoEntity> callback) {
        HttpApi.post("user/signin/other", platform, UserInfoEntity.class, new BizCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(int code, String msg, UserInfoEntity data) {
                // The token is written before the caller's onSuccess runs, so anything the caller
                // does there already finds the new token in LoginSp.
                LoginSp.getInstance().setToken(data.getToken());
                callback.onSuccess(code, msg, data);
            }

            @Override
            public void onFail(Throwable exception) {
                callback.onFail(exception);
            }
        });
    }

    public static void bind(String mobile, String mobileCode, BizCallback<UserInfoEntity> callback) {
        // Bind, change and unbind send only mobile and code; the null password is left out of the
        // body.
        HttpApi.post("user/mobile/bind", mobileParams(mobile, null, mobileCode), UserInfoEntity.class, callback);
    }

    public static void change(String mobile, String mobileCode, BizCallback<UserInfoEntity> callback) {
        HttpApi.post("user/mobile/change", mobileParams(mobile, null, mobileCode), UserInfoEntity.class, callback);
    }

    public static void unbind(String mobile, String mobileCode, BizCallback<UserInfoEntity> callback) {
        HttpApi.post("user/mobile/unbind", mobileParams(mobile, null, mobileCode), UserInfoEntity.class, callback);
    }

    /**
     * Stores the login and the user, then opens the main screen; account screens close on the event.
     */
    public static void onLoginSuccess(Activity activity, UserInfoEntity userInfo) {
        // Everything is stored before the event is posted, so listeners of LoginSuccessEvent
        // already find the new login and user in storage.
        LoginSp.getInstance().setToken(userInfo.getToken());
        LoginSp.getInstance().setLogin(true);
        UserInfoSp.getInstance().saveUserInfo(userInfo);
        Bus.post(new LoginSuccessEvent());
        MainActivity.start(activity);
    }

    /**
     * Forgets the login and the user; the last login phone stays for the login screen.
     */
    public static void clearLoginData(Context context) {
        // Numbers go back to 0 and strings to empty rather than null.
        LoginSp.getInstance().setLogin(false);
        LoginSp.getInstance().setToken("");
        UserInfoSp sp = UserInfoSp.getInstance();
        sp.setUid(0);
        sp.setNickname("");
        sp.setIdnum("");
        sp.setAvatar("");
        sp.setPhone("");
        sp.setRegType(0);
    }

    public static void doLogout(Activity activity) {
        // The token goes in the body: the stored one is cleared before the request runs.
        Map<String, Object> params = new HashMap<>();
        params.put("token", LoginSp.getInstance().getToken());
        // No callback is given, so clearing the data and opening the login screen below do not
        // depend on the server's reply.
        HttpApi.postIgnoringAnswer("user/logout", params);
        clearLoginData(activity);
        // LogoutEvent goes out only after the data is cleared, so listeners see the logged-out
        // state.
        Bus.post(new LogoutEvent());
        LoginActivity.start(activity);
    }

    /**
     * Builds the body for the mobile endpoints. mobile is always put, even when null, while
     * password and code are put only when non-null: ("m", null, "c") gives {mobile=m, code=c}.
     */
    private static Map<String, Object> mobileParams(String mobile, String password, String mobileCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        if (password != null) {
            params.put("password", password);
        }
        if (mobileCode != null) {
            params.put("code", mobileCode);
        }
        return params;
    }
}
