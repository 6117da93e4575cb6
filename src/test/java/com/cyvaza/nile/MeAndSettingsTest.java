/*
 * Drives the Me tab, Settings, the nickname editor and About through the real screens against the
 * stub server, then compares what is shown or shared with the server's data. Each test begins from
 * loggedInUser, and most seed the saved profile with storeProfile before launching an activity.
 * Steps go through tap, clickText and pressBack, which all finish with idle, so posted work has
 * run before the next assertion. Started services and activities-for-result are taken from
 * Robolectric's shadows and played by hand, for example by writing the image a camera or crop
 * screen would return. readQrCode and posterIndex read back a poster's QR code and background by
 * sampling fixed pixel positions.
 */
package com.cyvaza.nile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaza.nile.biz.MessageBiz;
import com.cyvaza.nile.biz.UserInfoBiz;
import com.cyvaza.nile.common.dialog.ShareUserDialog;
import com.cyvaza.nile.common.widget.CustomImageView;
import com.cyvaza.nile.core.bo.UserInfoEntity;
import com.cyvaza.nile.core.service.AppService;
import com.cyvaza.nile.core.sp.InstallSp;
import com.cyvaza.nile.core.sp.ShareConfigSp;
import com.cyvaza.nile.core.sp.UserInfoSp;
import com.cyvaza.nile.ui.activitys.home.AboutActivity;
import com.cyvaza.nile.ui.activitys.home.MainActivity;
import com.cyvaza.nile.ui.activitys.home.SettingActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.liulishuo.share.SsoShareManager;
import com.liulishuo.share.content.ShareContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Accounts;
import stubserver.User;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab and its invite, Settings, About, share config use, MainActivity's start work. */
public class MeAndSettingsTest extends AppTestCase {

    /** Profile from the server, invite poster and invite link. */
    @Test
    public void meTabShowsProfileAndSharesInvite() throws Exception {
        // The avatar points at a server resource, so the Me tab has an image to load.
        User user = loggedInUser("小明");
        user.avatar = server().resourceUrl("avatar_1.png");
        // The expected invite link is the server root plus "invite/" plus the user's ID number;
        // both the poster's QR code and the shared link must equal it.
        String inviteUrl = server().root() + "invite/" + user.idNum;
        MainActivity main = launch(MainActivity.class, null);
        // Robolectric records the service intent MainActivity starts without running it, so the
        // test creates the service and delivers the command itself; that run downloads the share
        // config and posters.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(AppService.class, download).create().startCommand(0, 1);
        // Waits until the stored share image version matches the server's, which means the posters
        // are on the device before the invite is opened.
        waitFor(() -> ShareConfigSp.getInstance().getUserVersion() == server().shareImageVersion);

        // The Me tab's fragment is found by its "mine" tag once the tab is tapped.
        tap(main.findViewById(R.id.home_mine));
        View mine = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
        CustomImageView avatar = mine.findViewById(R.id.avatar);
        // Nickname and avatar arrive asynchronously from the server and the image pipeline, so the
        // test waits for both instead of asserting right away.
        waitFor(() -> text(mine, R.id.nickname).equals("小明") && avatar.getHierarchy().hasImage());
        assertEquals("ID: " + user.idNum, text(mine, R.id.userid));

        mine.findViewById(R.id.share_invite).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareUserDialog);
        Dialog invite = ShadowDialog.getLatestDialog();
        assertEquals("小明的匿名留言箱", ((TextView) invite.findViewById(R.id.share_user_link_text)).getText().toString());
        // Choosing the image option starts a preview activity that shows the generated poster.
        invite.findViewById(R.id.share_user_image).performClick();
        Activity preview = launchNextStarted();
        ImageView image = preview.findViewById(R.id.share_image_preview);
        Bitmap poster = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(inviteUrl, readQrCode(poster));
        List<String> posters = server().sharePosters;
        // The poster's background is matched to one of the server's posters to learn which one is
        // shown.
        int index = posterIndex(posters, poster);
        preview.findViewById(R.id.change_share_image).performClick();
        Bitmap next = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The change button moves to the next poster and wraps around: with three posters, index 2
        // goes to 0. The QR code must survive the change.
        assertEquals((index + 1) % posters.size(), posterIndex(posters, next));
        assertEquals(inviteUrl, readQrCode(next));
        // "下一步" opens the platform sheet; the shared large bitmap must be the poster shown after
        // the change, not the first one.
        clickText(preview.getWindow().getDecorView(), "下一步");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ好友");
        waitFor(() -> "分享成功".equals(latestToast()));
        assertEquals("QQ_FRIEND", SsoShareManager.getLastType());
        assertTrue(SsoShareManager.getLastContent().getLargeBmp().sameAs(next));

        // The link: to a platform, then as text to the system share sheet.
        mine.findViewById(R.id.share_invite).performClick();
        // The link option of the same dialog shares the invite URL instead of an image.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_user_link).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        assertEquals("WEIXIN_FRIEND", SsoShareManager.getLastType());
        assertEquals(inviteUrl, SsoShareManager.getLastUrl());
        mine.findViewById(R.id.share_invite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_user_link).performClick();
        // "更多" hands the link to the system share sheet as ACTION_SEND text started from the main
        // activity.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更多");
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(inviteUrl));
    }

    /** A gallery photo is cropped, uploaded and shown as the new avatar. */
    @Test
    public void settingsAvatarFromGalleryIsCroppedAndUploaded() throws Exception {
        User user = loggedInUser("小红");
        SettingActivity settings = chooseAvatarSource(user, "从相册选择");
        ShadowActivity.IntentForResult gallery = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The picked photo is a red 120 px JPEG in the cache directory, returned as the data of
        // the gallery result.
        Uri picked = Uri.fromFile(new File(settings.getCacheDir(), "picked.jpg"));
        writeImage(picked, Color.RED, 120);
        shadowOf(settings).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        cropIsUploadedAndShown(user, settings, picked);
    }

    /** A camera photo is cropped, uploaded and shown as the new avatar. */
    @Test
    public void settingsAvatarFromCameraIsCroppedAndUploaded() throws Exception {
        User user = loggedInUser("小红");
        SettingActivity settings = chooseAvatarSource(user, "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // For the camera the app chooses the output URI itself; the result carries no data intent,
        // so the app must read the photo from that URI.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(photo, Color.RED, 120);
        shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropIsUploadedAndShown(user, settings, photo);
    }

    /**
     * Seeds the profile, opens Settings, taps the avatar row and picks a source from the dialog by
     * its text; the caller then reads the activity started for result.
     */
    private SettingActivity chooseAvatarSource(User user, String source) {
        storeProfile(user);
        SettingActivity settings = launch(SettingActivity.class, null);
        tap(settings.findViewById(R.id.setting_avatar_layout));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), source);
        return settings;
    }

    /** Plays the crop screen on the picture and checks that the server and Settings hold the result. */
    private void cropIsUploadedAndShown(User user, SettingActivity settings, Uri picture) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        // The crop request is the system crop action, and its data must be the very picture the
        // gallery or camera step produced.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picture, crop.intent.getData());
        // The test plays the crop screen: it writes a 60 px green JPEG to the output URI the app
        // asked for and keeps the bytes to compare with the upload.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] croppedBytes = writeImage(cropped, Color.GREEN, 60);
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // Waits until the server's avatar URL names this user ("avatar_" plus the ID number) and
        // the local store holds the same URL, so both sides agree.
        waitFor(() -> user.avatar.contains("avatar_" + user.idNum) && user.avatar.equals(UserInfoSp.getInstance().getAvatar()));
        // Downloads the new avatar and requires the exact bytes of the cropped file, so the upload
        // sends the file unchanged.
        try (InputStream in = new URL(user.avatar).openStream()) {
            assertArrayEquals(croppedBytes, in.readAllBytes());
        }
        CustomImageView avatar = settings.findViewById(R.id.avatar);
        waitFor(() -> avatar.getHierarchy().hasImage());
    }

    /** The nickname editor's refusals, then a saved name that Settings shows. */
    @Test
    public void editNicknameRefusesBadNamesAndSavesGoodOne() throws Exception {
        User user = loggedInUser("旧名字");
        storeProfile(user);
        // A controller is kept so Settings can later be paused and resumed, which is when it must
        // show the saved name.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.setting_edit_username).performClick();
        Activity edit = launchNextStarted();
        EditText name = edit.findViewById(R.id.username);
        assertEquals("旧名字", name.getText().toString());
        // Each pair is an input and the toast it must bring: a lone space trims to empty, the
        // current name is unchanged, and 17 characters pass the 16 limit.
        String[][] refusals = {{" ", "昵称不能为空"}, {"旧名字", "昵称没有更改"}, {"一二三四五六七八九十一二三四五六七", "名称不能超过16个字符"}};
        for (String[] refusal : refusals) {
            name.setText(refusal[0]);
            clickText(edit.getWindow().getDecorView(), "确定");
            assertEquals(refusal[1], latestToast());
        }
        // None of the refused inputs may reach the server.
        assertEquals("旧名字", user.nickName);

        // Surrounding spaces are trimmed, so the server must store "新名字", and the editor closes
        // after the success toast.
        name.setText(" 新名字 ");
        clickText(edit.getWindow().getDecorView(), "确定");
        waitFor(() -> "修改成功".equals(latestToast()));
        assertEquals("新名字", user.nickName);
        assertTrue(edit.isFinishing());
        settings.pause().resume();
        assertEquals("新名字", text(settings.get().getWindow().getDecorView(), R.id.nickname));
    }

    /** The message switch is kept, the invite goes to QQ / WeChat / Weibo, About shows version and channel. */
    @Test
    public void settingsKeepsSwitchSharesInviteAndShowsAbout() throws Exception {
        User user = loggedInUser("小刚");
        storeProfile(user);
        // The first instance toggles the message switch and is destroyed; the second instance must
        // read the toggled state back, unchecked.
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        first.get().findViewById(R.id.setting_switch_button).performClick();
        first.pause().stop().destroy();
        // The invite texts fetched on start fail once, so the first share fetches them itself.
        AtomicInteger refused = new AtomicInteger();
        // While the invite route is refused, Settings is launched and the test waits until at
        // least one request has been refused.
        SettingActivity settings = whileRefused("user/share/invite", refused, () -> {
            SettingActivity launched = launch(SettingActivity.class, null);
            waitFor(() -> refused.get() > 0);
            return launched;
        });
        assertFalse(((CompoundButton) settings.findViewById(R.id.setting_switch_button)).isChecked());

        String inviteUrl = server().root() + "invite/" + user.idNum;
        // Each row holds the share button, the platform type it must use and the URL it must
        // carry; Weibo gets no URL.
        Object[][] shares = {{R.id.setting_share_qq, "QQ_FRIEND", inviteUrl}, {R.id.setting_share_wechat, "WEIXIN_FRIEND", inviteUrl},
                {R.id.setting_share_weibo, "WEIBO_TIME_LINE", null}};
        for (Object[] share : shares) {
            // The previous content object is kept so the wait can tell a new share by identity
            // even when its fields match.
            ShareContent before = SsoShareManager.getLastContent();
            settings.findViewById((Integer) share[0]).performClick();
            waitFor(() -> SsoShareManager.getLastContent() != before && "分享成功".equals(latestToast()));
            assertEquals(share[1], SsoShareManager.getLastType());
            assertEquals("邀请你一起匿名留言", SsoShareManager.getLastTitle());
            assertEquals(share[2], SsoShareManager.getLastUrl());
            // Toasts are cleared so the next pass cannot match the previous "分享成功".
            ShadowToast.reset();
        }
        // After the loop the last share is Weibo's, whose text must end with the app's attribution
        // suffix.
        assertTrue(SsoShareManager.getLastText().endsWith("（分享自@匿了啦）"));

        settings.findViewById(R.id.setting_about).performClick();
        AboutActivity about = (AboutActivity) launchNextStarted();
        // The version line is the app name, two spaces, then the version name.
        assertEquals(about.getString(R.string.app_name) + "  1.2.0", text(about.getWindow().getDecorView(), R.id.app_version));
        View logo = about.findViewById(R.id.about_logo);
        // Six taps, a 1100 ms pause, then one more tap shows nothing, so the pause breaks the run.
        // Six further taps make seven in a row, and the channel name appears as a toast.
        for (int i = 0; i < 6; i++) {
            tap(logo);
        }
        advance(1100);
        tap(logo);
        assertNull(latestToast());
        for (int i = 0; i < 6; i++) {
            tap(logo);
        }
        assertEquals("official", latestToast());
    }

    /** Device report, avatar and emoticon preload, tab switching and the double back exit. */
    @Test
    public void mainStartReportsDevicePreloadsSwitchesTabsAndExitsOnDoubleBack() throws Exception {
        User user = loggedInUser("小强");
        // An avatar resource is set so the start work has an image to preload.
        user.avatar = server().resourceUrl("avatar_2.png");
        storeProfile(user);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The server stores device reports keyed by this device ID, so it is read to find the
        // report.
        String devId = InstallSp.getInstance().getDevId();
        // MainActivity's start work is three async jobs: the device report, the avatar bitmap and
        // the emoticon list held in a static field. The test waits for all three.
        waitFor(() -> server().device(devId) != null && UserInfoBiz.getAvatarBitmap() != null
                && ReflectionHelpers.getStaticField(MessageBiz.class, "sEmotionInfoList") != null);
        Map<String, String> device = server().device(devId);
        assertEquals(String.valueOf(user.uId), device.get("uId"));
        assertEquals("1.2.0", device.get("appVersion"));
        assertEquals("official", device.get("channel"));
        // The preloaded avatar is 64 px wide.
        assertEquals(64, UserInfoBiz.getAvatarBitmap().getWidth());
        // Clearing Fresco's memory caches must not recycle the kept avatar bitmap, so the app
        // holds a bitmap the pipeline cannot free.
        Fresco.getImagePipeline().clearMemoryCaches();
        assertFalse(UserInfoBiz.getAvatarBitmap().isRecycled());

        // The message tab view is taken before switching tabs, for the check after the restart.
        View messageTab = main.findViewById(R.id.home_message);
        main.findViewById(R.id.home_contacts).performClick();
        idle();
        assertTrue(main.findViewById(R.id.home_contacts).isSelected());
        // Switching tabs hides the previous fragment and shows the new one, looked up by tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("message").isHidden());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("contacts").isHidden());
        main.findViewById(R.id.home_mine).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("contacts").isHidden());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("mine").isHidden());

        // The first back only shows the hint toast. After 2100 ms the window has passed, so the
        // next back just starts a new window. A third back inside it sends the task to the
        // background without finishing the activity.
        pressBack(main);
        assertEquals("再按一次退出程序", latestToast());
        advance(2100);
        pressBack(main);
        assertFalse(shadowOf(main).isTaskMovedToBack());
        pressBack(main);
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
        // A stop and restart brings the screen back on the message tab with its fragment shown.
        controller.pause().stop().restart().start().resume();
        idle();
        assertTrue(messageTab.isSelected());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("message").isHidden());
    }

    /** Stores the user's profile the way a past login leaves it. */
    private static void storeProfile(User user) {
        // The round trip through Gson turns the stub server's login info into the app's entity,
        // the shape a past login would have saved.
        Gson gson = new Gson();
        UserInfoSp.getInstance().saveUserInfo(gson.fromJson(gson.toJson(Accounts.info(user, false)), UserInfoEntity.class));
    }

    private void pressBack(Activity activity) {
        // Only the key-down event is sent; idle lets the handler's posted work run before checks.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void tap(View view) {
        view.performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing exactly this text (or its nearest clickable parent), scrolling lists to their end if needed. */
    private void clickText(View root, String text) {
        // 20 ms first lets posted layout or dialog work run before the search.
        advance(20);
        View view = findText(root, text);
        // If the text is not found, every list under the root is scrolled to its end and the
        // search is repeated once.
        if (view == null) {
            scrollToEnd(root);
            advance(20);
            view = findText(root, text);
        }
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        // Labels inside rows are often not clickable themselves, so the walk climbs to the nearest
        // clickable ancestor; it stops at the root if there is none.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * Walks the tree depth first; a RecyclerView is scrolled to its last adapter position and its
     * children are not visited.
     */
    private static void scrollToEnd(View view) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollToEnd(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The QR code drawn at the poster's bottom left. */
    private static String readQrCode(Bitmap poster) throws Exception {
        int[] pixels = new int[140 * 140];
        // Reads a 140 x 140 square whose left edge is at x = 24 and whose top is 162 px above the
        // poster's bottom; for a 1000 px tall poster that covers rows 838 to 977.
        poster.getPixels(pixels, 0, 140, 24, poster.getHeight() - 162, 140, 140);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(140, 140, pixels)))).getText();
    }

    /** Which of the server's posters is the poster's background (sampled above the text). */
    private int posterIndex(List<String> posters, Bitmap poster) {
        // Decodes each server poster and compares one fixed pixel of it with one fixed pixel of
        // the shown poster; the first match gives the index.
        for (int i = 0; i < posters.size(); i++) {
            byte[] data = server().resource(posters.get(i));
            Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (source.getPixel(32, 9) == poster.getPixel(350, 100)) {
                return i;
            }
        }
        throw new AssertionError("poster not from the server");
    }

    /**
     * Fills a size x size square with one colour, writes it as a JPEG at quality 90 to the URI's
     * file path, and returns the bytes as written, for comparing with what the server stored.
     */
    private static byte[] writeImage(Uri uri, int color, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(uri.getPath());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Files.readAllBytes(file.toPath());
    }
}
