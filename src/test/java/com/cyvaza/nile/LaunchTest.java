/*
 * Checks where the splash screen sends the user after its delay. With no stored login it must
 * start nothing by 1700 ms and the login screen by 1900 ms. With a stored login it must start the
 * main screen by 1800 ms.
 */
package com.cyvaza.nile;

import android.app.Activity;

import com.cyvaza.nile.ui.activitys.WelcomeActivity;
import com.cyvaza.nile.ui.activitys.account.LoginActivity;
import com.cyvaza.nile.ui.activitys.home.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher routes to login or to the main screen after the splash. */
public class LaunchTest extends AppTestCase {

    @Test
    public void freshInstallRoutesToLoginAfterSplash() throws Exception {
        Activity welcome = launch(WelcomeActivity.class, null);
        // The two checks bracket the splash delay: nothing is started at 1700 ms, and a start has
        // happened once 200 ms more have passed.
        advance(1700);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        advance(200);
        assertEquals(LoginActivity.class, launchNextStarted().getClass());
    }

    @Test
    public void storedLoginRoutesToMain() throws Exception {
        loggedInUser("甲");
        launch(WelcomeActivity.class, null);
        advance(1800);
        assertEquals(MainActivity.class, launchNextStarted().getClass());
    }
}
