package com.cyvaza.nile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.nile.core.http.OkHttpUtils;
import com.cyvaza.nile.core.sp.LoginSp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubhost.HostApp;
import stubserver.ApiError;
import stubserver.Route;
import stubserver.StubServer;
import stubserver.User;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests: the stub server that HostApp started, fresh app state for
 * each test (the app keeps its preferences and caches in static singletons, which outlive
 * Robolectric's per-test application), and waits for replies that arrive on background threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static final String[][] STATICS = {
            {"com.cyvaza.nile.core.sp.LoginSp", "sInstance"},
            {"com.cyvaza.nile.core.sp.UserInfoSp", "sInstance"},
            {"com.cyvaza.nile.core.sp.InstallSp", "sInstance"},
            {"com.cyvaza.nile.core.sp.ContactsSp", "sInstance"},
            {"com.cyvaza.nile.core.sp.ShareConfigSp", "sInstance"},
            {"com.cyvaza.nile.biz.ShareConfigBiz", "sInstance"},
            {"com.cyvaza.nile.biz.MessageBiz", "sEmotionInfoList"},
            {"com.cyvaza.nile.biz.UserInfoBiz", "sAvatarBitmap"},
            {"com.cyvaza.nile.biz.UserInfoBiz", "sAvatarUrl"},
            {"com.cyvaza.nile.biz.ContactsBiz", "sContactsObserver"},
            {"com.cyvaza.nile.common.dialog.ProgressDialogUtil", "sDialog"},
            {"com.cyvaza.nile.ui.activitys.home.MainActivity", "sMainActivity"},
            {"com.cyvaza.nile.ui.activitys.message.UserSearchActivity", "sContactList"},
            {"com.cyvaza.nile.helpers.ShareHelper", "sImageList"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
    };
    private static int sPhone = (int) (System.nanoTime() % 1000000);

    @Before
    public void resetAppState() throws Exception {
        for (String[] field : STATICS) {
            ReflectionHelpers.setStaticField(Class.forName(field[0]), field[1], null);
        }
        ReflectionHelpers.setStaticField(Class.forName("com.cyvaza.nile.common.utils.NoDoubleClickUtils"), "sClicked", false);
    }

    @After
    public void settle() throws InterruptedException {
        // Replies still on their way would land in the next test's looper: let them arrive here.
        for (int i = 0; i < 250 && OkHttpUtils.getInstance().dispatcher().runningCallsCount() > 0; i++) {
            idle();
            Thread.sleep(20);
        }
        Thread.sleep(50);
        idle();
    }

    protected StubServer server() {
        return HostApp.server();
    }

    /** A phone number no other test has used. */
    /**
     * Runs body while the server refuses every call to path with 服务器忙, counting the refusals
     * in refused, then puts the path's own route back.
     */
    protected <T> T whileRefused(String path, AtomicInteger refused, Callable<T> body) throws Exception {
        Route route = ReflectionHelpers.<Map<String, Route>>getField(server(), "mRoutes").get(path);
        server().route(path, req -> {
            refused.incrementAndGet();
            throw new ApiError(1, "服务器忙");
        });
        try {
            return body.call();
        } finally {
            server().route(path, route);
        }
    }

    protected static synchronized String newPhone() {
        sPhone = (sPhone + 1) % 100000000;
        return String.format("139%08d", sPhone);
    }

    /** A user with a phone, stored as logged in the way a past login leaves it. */
    protected User loggedInUser(String nickName) {
        User user = newUser(nickName);
        LoginSp.getInstance().setToken(user.token);
        LoginSp.getInstance().setLogin(true);
        return user;
    }

    /** A user of the server with a new phone and the password "password1". */
    protected User newUser(String nickName) {
        User user = server().users.create(nickName, "");
        user.mobile = Long.parseLong(newPhone());
        user.password = "password1";
        return user;
    }

    /** Creates, starts and resumes the activity and makes its window visible (images then load). */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return launchController(type, intent).get();
    }

    protected <T extends Activity> ActivityController<T> launchController(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        T activity = controller.setup().get();
        View decor = activity.getWindow().getDecorView();
        if (decor.getViewRootImpl() != null) {
            ReflectionHelpers.callInstanceMethod(decor.getViewRootImpl(), "dispatchAppVisibility",
                    ReflectionHelpers.ClassParameter.from(boolean.class, true));
        }
        idle();
        return controller;
    }

    /** Launches the activity that was started last (the next screen a user sees). */
    protected Activity launchNextStarted() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            fail("no activity was started");
        }
        return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock, running what falls due. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (replies come from background threads). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown TextView under the view that shows exactly this text, or null. */
    protected static View findText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
