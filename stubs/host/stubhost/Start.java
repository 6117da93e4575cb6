package stubhost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cyvaza.nile.core.sp.LoginSp;
import com.cyvaza.nile.ui.activitys.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.User;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn test -Pstart): the Android host's part only. HostApp has started
 * the stub server on loopback; this launches the manifest's launcher activity, lets it run past the
 * 1.8 s splash, prints the screen it reached and saves a screenshot under target/.
 * -Dstart.phone=13800000000 stores a login for a user with that phone first.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("start.phone");
        if (phone != null && !phone.isEmpty()) {
            User user = HostApp.server().users.create("用户" + phone.substring(phone.length() - 4), "");
            user.mobile = Long.parseLong(phone);
            LoginSp.getInstance().setToken(user.token);
            LoginSp.getInstance().setLogin(true);
        }
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        View decor = activity.getWindow().getDecorView();
        ReflectionHelpers.callInstanceMethod(decor.getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + type.getName() + "; screenshot " + file.getAbsolutePath());
        System.out.println("Stub server: " + HostApp.server().root());
    }
}
