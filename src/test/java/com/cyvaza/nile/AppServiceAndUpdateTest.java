/*
 * Tests three app behaviours under Robolectric against the shared stub server. The first is how
 * AppService routes a notification tap, which depends on whether a user is logged in and whether
 * an app screen is in front. The second is that share config is fetched only when the server's
 * message or poster version rises. The third is what the update check shows when it runs from
 * MainActivity and from the settings screen. Tests change fields of the shared StubServer, which
 * outlives each test, and put them back in finally blocks. Helpers at the end start AppService
 * with prepared intents and run the main looper until background work has ended, so each assert
 * sees finished results.
 */
package com.cyvaza.nile;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.cyvaza.nile.biz.ShareConfigBiz;
import com.cyvaza.nile.core.bo.ShareConfigMessage;
import com.cyvaza.nile.core.bo.ShareUserImageList;
import com.cyvaza.nile.core.http.OkHttpUtils;
import com.cyvaza.nile.core.service.AppService;
import com.cyvaza.nile.core.sp.ShareConfigSp;
import com.cyvaza.nile.ui.activitys.home.AboutActivity;
import com.cyvaza.nile.ui.activitys.home.MainActivity;
import com.cyvaza.nile.ui.activitys.home.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notification tap routing, share config versions, the update check's outcomes. */
public class AppServiceAndUpdateTest extends AppTestCase {

    @Test
    public void notificationTapRoutesByLoginAndForeground() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() leaves AboutActivity resumed, so the app counts as being in the foreground for
        // the first tap.
        ActivityController<AboutActivity> front = Robolectric.buildActivity(AboutActivity.class).setup();
        tapNotification();
        assertNull("logged out, in front: the screen stays", shadowOf(app).getNextStartedActivity());

        // Stopping the only activity puts the app in the background, so a tap must now start the
        // launcher entry in a new task.
        front.pause().stop();
        tapNotification();
        assertLaunchesApp(shadowOf(app).getNextStartedActivity());

        // Logged in but still in the background gives the same launcher intent.
        loggedInUser("丙");
        tapNotification();
        assertLaunchesApp(shadowOf(app).getNextStartedActivity());

        front.start().resume();
        tapNotification();
        Intent main = shadowOf(front.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareConfigIsDownloadedOnlyWhenItsVersionIsNewer() throws Exception {
        // The current share settings are copied so the finally block can restore them. The posters
        // go into a new list because the server's own list is edited in place below.
        StubServer s = server();
        int messageVersion = s.shareMessageVersion;
        int imageVersion = s.shareImageVersion;
        String bgColor = s.shareBgColor;
        String card = s.shareCardImage;
        List<String> posters = new ArrayList<>(s.sharePosters);
        ShareConfigSp sp = ShareConfigSp.getInstance();
        try {
            // Both versions must match the server, because the message and the posters are stored
            // separately.
            downloadUntil(() -> sp.getMessageVersion() == messageVersion && sp.getUserVersion() == imageVersion);
            ShareConfigMessage message = sp.getShareConfigMessage();
            assertEquals(bgColor, message.getBgColor());
            assertArrayEquals(s.resource(s.shareCardImage), Files.readAllBytes(new File(message.getLocalImagePath()).toPath()));
            ShareUserImageList images = sp.getShareUserImage();
            assertEquals(posters.size(), images.getList().size());
            // A poster's file lies under the list's directory, named by its URL. Index 1 is used
            // so that more than the first entry is checked.
            File second = new File(images.getDirPath(), images.getList().get(1).getUrl());
            assertArrayEquals(s.resource(posters.get(1)), Files.readAllBytes(second.toPath()));

            // Same message version with other colours, newer posters: only the posters change.
            s.shareBgColor = "000000";
            s.sharePosters.remove(0);
            s.shareImageVersion = imageVersion + 1;
            downloadUntil(() -> sp.getUserVersion() == imageVersion + 1);
            // The colour is unchanged because the message version did not rise, so only the poster
            // part was fetched.
            assertEquals(bgColor, sp.getShareConfigMessage().getBgColor());
            assertEquals(posters.size() - 1, sp.getShareUserImage().getList().size());
            // With the first poster removed, the old second poster is now at index 0, and its file
            // must exist.
            assertTrue(new File(sp.getShareUserImage().getDirPath(), sp.getShareUserImage().getList().get(0).getUrl()).isFile());

            // A card image the server cannot send keeps the stored config, and a later check retries.
            s.shareCardImage = "missing.png";
            s.shareMessageVersion = messageVersion + 1;
            // A condition that is already true still makes downloadUntil wait for mChecking to
            // clear, so this one failing check has ended before the asserts.
            downloadUntil(() -> true);
            assertEquals(messageVersion, sp.getMessageVersion());
            assertEquals(bgColor, sp.getShareConfigMessage().getBgColor());
            s.shareCardImage = card;
            downloadUntil(() -> sp.getMessageVersion() == messageVersion + 1);
            // The retry stores the whole new message, including the colour set at the start of the
            // second phase.
            assertEquals("000000", sp.getShareConfigMessage().getBgColor());
        } finally {
            s.shareMessageVersion = messageVersion;
            s.shareImageVersion = imageVersion;
            s.shareBgColor = bgColor;
            s.shareCardImage = card;
            s.sharePosters.clear();
            s.sharePosters.addAll(posters);
        }
    }

    /** MainActivity's update check shows nothing without a newer version, the update dialog with one. */
    @Test
    public void updateCheckOnMainStartIsSilentUnlessNewer() {
        // The server's starting version gives a check that ends silently. awaitUpdateChecks makes
        // sure it has finished before absence is asserted.
        loggedInUser("丁");
        launch(MainActivity.class, null);
        awaitUpdateChecks();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(latestToast());
        try {
            // Version 8 is newer than the 7 that finally puts back for the other tests.
            offerVersion(8, "1.3.0", "修复了一些问题", server().root() + "files/nile-1.3.0.apk");
            MainActivity main = launch(MainActivity.class, null);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("1.3.0", shadowOf(dialog).getTitle().toString());
            assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
            assertNull(latestToast());
            // The positive button opens the offered URL as the data of the started intent.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(server().versionUrl, shadowOf(main).getNextStartedActivity().getDataString());
        } finally {
            offerVersion(7, "1.2.0", "", "");
        }
    }

    /** Settings' check: "latest" toast, the update dialog, and a network error; the progress always closes. */
    @Test
    public void settingsUpdateCheckOutcomes() {
        loggedInUser("戊");
        SettingActivity settings = launch(SettingActivity.class, null);
        awaitUpdateChecks();
        settings.findViewById(R.id.setting_check_update).performClick();
        // The progress dialog is shown at once, before any reply arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> "已经是最新版本".equals(latestToast()));
        assertFalse(progress.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        try {
            offerVersion(8, "1.3.0", "修复了一些问题", server().root() + "files/nile-1.3.0.apk");
            settings.findViewById(R.id.setting_check_update).performClick();
            // This click's progress dialog is kept so it can be shown closed once the update
            // dialog appears.
            Dialog checking = ShadowDialog.getLatestDialog();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals("1.3.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertFalse(checking.isShowing());
        } finally {
            offerVersion(7, "1.2.0", "", "");
        }

        // Without this reset, the dialog from the previous part would still be the latest and
        // would fail the null check at 177.
        ShadowAlertDialog.reset();
        // Every call through this client throws IOException, so the check fails without any
        // network use.
        OkHttpClient offline = new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build();
        // Swaps OkHttpUtils' private static client. The finally block sets the field back to null
        // rather than leaving the failing client.
        ReflectionHelpers.setStaticField(OkHttpUtils.class, "sClient", offline);
        try {
            settings.findViewById(R.id.setting_check_update).performClick();
            Dialog checking = ShadowDialog.getLatestDialog();
            waitFor(() -> "网络错误".equals(latestToast()));
            // Waits for the check threads to end, so that no late answer can open a dialog after
            // the asserts.
            awaitUpdateChecks();
            assertFalse(checking.isShowing());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            ReflectionHelpers.setStaticField(OkHttpUtils.class, "sClient", null);
        }
    }

    /**
     * Sets the version the server offers. Tests pass 7 and "1.2.0" to restore the starting offer.
     */
    private void offerVersion(int versionNum, String versionString, String desc, String url) {
        server().versionDesc = desc;
        server().versionUrl = url;
        server().versionString = versionString;
        server().versionNum = versionNum;
    }

    /** Waits until the update stand-in's check threads have ended and their answers have run. */
    private void awaitUpdateChecks() {
        // Scans every live thread for the name "update-check"; a check has ended only once its
        // thread is gone.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "update-check".equals(t.getName())));
        idle();
    }

    private void tapNotification() {
        // The intent from getRecvNewMessage is delivered as start id 1, and idle() runs what the
        // service posts to the main looper.
        Robolectric.buildService(AppService.class, AppService.getRecvNewMessage(RuntimeEnvironment.getApplication()))
                .create().startCommand(0, 1);
        idle();
    }

    private static void assertLaunchesApp(Intent intent) {
        // The launcher category plus NEW_TASK is what starting the app from outside an activity
        // needs.
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Starts the share image download once the last check has ended, and waits for the condition. */
    private void downloadUntil(BooleanSupplier condition) {
        // Reads ShareConfigBiz's private mChecking, so a new start does not overlap a check still
        // running.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(ShareConfigBiz.getInstance(), "mChecking"));
        Robolectric.buildService(AppService.class, AppService.getDownloadShareImage(RuntimeEnvironment.getApplication()))
                .create().startCommand(0, 1);
        waitFor(condition);
        // Waiting again after the condition holds lets the check end fully before the next step or
        // test.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(ShareConfigBiz.getInstance(), "mChecking"));
    }
}
