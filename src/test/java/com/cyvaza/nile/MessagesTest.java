/*
 * Drives the received, favourites and sent pages of MainActivity's message tab against the stub
 * server. Messages are seeded through the server's HTTP routes with each user's token (call,
 * send), and the server's page size is lowered to force paging. The test then reads the rows on
 * screen by their text and compares them with the server's lists. The page size lives on the
 * server's Messages object shared across tests, so it is set back to 20 after each one. pull and
 * scrollToEnd play finger gestures, and whileRefused makes a route fail to exercise error
 * recovery.
 */
package com.cyvaza.nile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.nile.common.base.BaseRefreshableRecyclerFragment;
import com.cyvaza.nile.common.dialog.ShareUserDialog;
import com.cyvaza.nile.common.eventbus.Bus;
import com.cyvaza.nile.core.bo.MessageEntity;
import com.cyvaza.nile.core.events.RecvNewMessageEvent;
import com.cyvaza.nile.core.service.AppService;
import com.cyvaza.nile.core.sp.LoginSp;
import com.cyvaza.nile.core.sp.ShareConfigSp;
import com.cyvaza.nile.core.sp.UserInfoSp;
import com.cyvaza.nile.helpers.TimeHelper;
import com.cyvaza.nile.ui.activitys.home.MainActivity;
import com.cyvaza.nile.ui.activitys.home.adapters.SendMessageAdapter;
import com.cyvaza.nile.ui.activitys.home.fragments.HomeMessageFavoriteFragment;
import com.cyvaza.nile.ui.activitys.home.fragments.HomeMessageRecvFragment;
import com.cyvaza.nile.ui.activitys.home.fragments.HomeMessageSendFragment;
import com.cyvaza.nile.ui.activitys.message.SendMessageActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.liulishuo.share.SsoShareManager;
import com.liulishuo.share.content.ShareContentPic;
import me.drakeet.multitype.Items;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.text.SimpleDateFormat;

import stubserver.Messages;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The received, favourites and sent pages of MainActivity's first tab. */
public class MessagesTest extends AppTestCase {
    /**
     * The footer text the received list shows once no more pages remain.
     */
    private static final String RECV_END = "没有更多留言了";

    @After
    public void restorePageSize() {
        // Tests lower the page size on the shared server object; without this reset later tests
        // would page at the smaller size.
        Messages.of(server()).pageSize = 20;
    }

    /** Pages with load-more and end footer, dots and badge, read marking, pull to refresh. */
    @Test
    public void receivedPagesAreReadAndRefreshed() throws Exception {
        User me = loggedInUser("收");
        User from = newUser("发");
        // Seven messages at three per page make three pages: 3, 3 and 1.
        for (int i = 1; i <= 7; i++) {
            send(from, me, "第" + i + "条");
        }
        Messages.of(server()).pageSize = 3;
        MainActivity main = launch(MainActivity.class, null);
        RecyclerView list = page(main, HomeMessageRecvFragment.class).getRecyclerView();
        TextView badge = main.findViewById(R.id.unread_num_text);
        // Waits for two rows on screen; the newest comes first, both carry unread dots, and the
        // badge counts all seven unread.
        waitFor(() -> texts(list).size() == 2);
        assertEquals(Arrays.asList("第7条", "第6条"), texts(list));
        assertEquals(2, dots(list));
        assertEquals("7", badge.getText().toString());

        // After 3000 ms the two rows on screen are marked read, so the badge and the server's
        // count both drop from 7 to 5.
        advance(3000);
        waitFor(() -> "5".equals(badge.getText().toString()));
        assertEquals(0, dots(list));
        assertEquals(5, unread(me));

        // Scrolling to the footer loads every page: 7 messages plus the footer make 8 items. All
        // are seen, so the badge hides and the server count is 0.
        scrollToEnd(list, RECV_END);
        assertEquals(8, list.getAdapter().getItemCount());
        waitFor(() -> !badge.isShown());
        assertEquals(0, unread(me));

        // After the eighth message a pull refresh reloads the first page: three messages plus a
        // footer make 4 items, with the new unread message on top and a badge of 1.
        send(from, me, "第8条");
        list.scrollToPosition(0);
        idle();
        pull(list);
        assertEquals("第8条", texts(list).get(0));
        assertEquals("1", badge.getText().toString());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** Error view and retry, empty view and its invite button; new messages on an empty list. */
    @Test
    public void errorRetryEmptyInviteAndFirstMessage() throws Exception {
        User me = loggedInUser("空");
        // A token the server rejects makes the first load fail and show the error view.
        LoginSp.getInstance().setToken("expired");
        MainActivity main = launch(MainActivity.class, null);
        HomeMessageRecvFragment recv = page(main, HomeMessageRecvFragment.class);
        View error = recv.getView().findViewById(R.id.common_error_view);
        waitFor(error::isShown);

        // With a valid token, tapping the error view retries; this user has no messages, so the
        // empty view with its invite button shows.
        LoginSp.getInstance().setToken(me.token);
        error.performClick();
        View invite = recv.getView().findViewById(R.id.invite);
        waitFor(invite::isShown);
        assertFalse(error.isShown());

        invite.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareUserDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // A new message plus a new-message event loads into the empty list, leaving the message
        // and the end footer, and the invite view hides.
        send(newUser("友"), me, "你好");
        Bus.post(new RecvNewMessageEvent());
        waitFor(() -> texts(recv.getRecyclerView()).equals(Arrays.asList("你好", RECV_END)));
        assertFalse(invite.isShown());
    }

    /** Favourite, the paged favourites page, unfavourite there updates the received page. */
    @Test
    public void favouritesPageFollowsReceivedPage() throws Exception {
        User me = loggedInUser("藏");
        User from = newUser("发");
        for (String text : new String[]{"甲", "乙", "丙"}) {
            send(from, me, text);
        }
        // Two per page with three messages puts "丙" and "乙" on the first page.
        Messages.of(server()).pageSize = 2;
        MainActivity main = launch(MainActivity.class, null);
        RecyclerView recv = page(main, HomeMessageRecvFragment.class).getRecyclerView();
        waitFor(() -> texts(recv).size() == 2);
        for (String text : new String[]{"乙", "丙"}) {
            row(recv, text).findViewById(R.id.message_favorite).performClick();
            // Each favourite waits for its toast and for the row's icon to turn selected before
            // the next one.
            waitFor(() -> "收藏成功".equals(latestToast()) && row(recv, text).findViewById(R.id.message_favorite_icon).isSelected());
        }
        assertEquals(Arrays.asList("丙", "乙"), serverTexts(me, "message/favorites/list"));

        tab(main, 1);
        RecyclerView favorites = page(main, HomeMessageFavoriteFragment.class).getRecyclerView();
        assertEquals(Arrays.asList("丙", "乙"), texts(favorites));
        // Two favourites plus the footer make 3 items.
        assertEquals(3, favorites.getAdapter().getItemCount());

        // a third favourite made elsewhere shows after a refresh, over two pages
        call(me, "message/favorites/add", "{\"cid\":" + serverList(me, "message/recv/list").get(2).get("cId") + "}");
        pull(favorites);
        scrollToEnd(favorites, "没有更多收藏了");
        // Three favourites at two per page, plus the footer, make 4 items.
        assertEquals(4, favorites.getAdapter().getItemCount());
        favorites.scrollToPosition(0);
        idle();
        // The favourite added last, "甲", now heads the list.
        assertEquals(Arrays.asList("甲", "丙"), texts(favorites));

        // Unfavouriting on the favourites page removes the row there and clears the same message's
        // icon on the received page; "乙" stays selected.
        row(favorites, "丙").findViewById(R.id.message_favorite).performClick();
        waitFor(() -> "已取消收藏".equals(latestToast()) && !texts(favorites).contains("丙"));
        assertEquals(Arrays.asList("甲", "乙"), serverTexts(me, "message/favorites/list"));
        assertFalse(row(recv, "丙").findViewById(R.id.message_favorite_icon).isSelected());
        assertTrue(row(recv, "乙").findViewById(R.id.message_favorite_icon).isSelected());
    }

    /** Blacklist, report and delete from the More sheet, each confirmed. */
    @Test
    public void moreSheetBlacklistReportDelete() throws Exception {
        User me = loggedInUser("管");
        User pest = newUser("扰");
        send(newUser("甲"), me, "删我");
        send(newUser("乙"), me, "举报我");
        send(pest, me, "拉黑我");
        MainActivity main = launch(MainActivity.class, null);
        HomeMessageRecvFragment page = page(main, HomeMessageRecvFragment.class);
        RecyclerView list = page.getRecyclerView();
        waitFor(() -> texts(list).size() == 2);

        // Each action goes through the More sheet and its confirmation, and the row must leave the
        // list.
        more(list, "拉黑我", "拉黑");
        waitFor(() -> "已拉黑".equals(latestToast()) && !texts(list).contains("拉黑我"));

        more(list, "举报我", "举报");
        waitFor(() -> "举报成功".equals(latestToast()) && !texts(list).contains("举报我"));
        // The server's newest report must hold the reported message's text.
        assertEquals("举报我", Messages.of(server()).reports.get(Messages.of(server()).reports.size() - 1).text);

        // Deleting the last message empties the list, so the empty view with the invite button
        // must show.
        more(list, "删我", "删除");
        View empty = page.getView().findViewById(R.id.invite);
        waitFor(() -> "删除成功".equals(latestToast()) && empty.isShown());
        assertEquals(new ArrayList<String>(), serverTexts(me, "message/recv/list"));
    }

    /** The share card to a platform (QR of the share url, config colours), and MORE. */
    @Test
    public void shareMessageAsImage() throws Exception {
        User me = loggedInUser("享");
        // The card shows the locally stored nickname and ID number, so both are set first.
        UserInfoSp.getInstance().setNickname(me.nickName);
        UserInfoSp.getInstance().setIdnum(me.idNum);
        send(newUser("发"), me, "分享这条");
        MainActivity main = launch(MainActivity.class, null);
        // The service is run by hand so it downloads the share config the card needs for its
        // colours and bottom image.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(AppService.class, service).create().startCommand(0, 1);
        waitFor(() -> ShareConfigSp.getInstance().getShareConfigMessage() != null);
        HomeMessageRecvFragment page = page(main, HomeMessageRecvFragment.class);
        RecyclerView list = page.getRecyclerView();
        waitFor(() -> texts(list).size() == 2);

        row(list, "分享这条").findViewById(R.id.message_share).performClick();
        clickSheetItem("微信好友");
        waitFor(() -> "分享成功".equals(latestToast()));
        assertEquals("WEIXIN_FRIEND", SsoShareManager.getLastType());
        // Sharing to a platform sends a picture, whose QR code must hold the message's share URL
        // from the server.
        assertTrue(SsoShareManager.getLastContent() instanceof ShareContentPic);
        Bitmap card = SsoShareManager.getLastContent().getLargeBmp();
        JsonObject message = call(me, "message/recv/list", "{}").getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(message.getAsJsonObject("shareInfo").get("url").getAsString(), decodeQr(card));
        View view = page.getView();
        // The card's views are inflated inside the page's view tree, so their texts are read
        // there.
        assertEquals("某匿友留言于" + TimeHelper.shareTime(message.get("firstTime").getAsInt()), text(view, R.id.share_image_title));
        assertEquals("@享", text(view, R.id.share_name));
        assertEquals("(ID: " + me.idNum + ")", text(view, R.id.share_name_id));
        assertEquals("分享这条", text(view, R.id.content_text));
        // The server gives the colour as a hex string without alpha; OR-ing 0xFF000000 makes it
        // opaque, so "333333" would become 0xFF333333.
        assertEquals(0xFF000000 | Integer.parseInt(server().shareNameColor, 16),
                ((TextView) view.findViewById(R.id.share_name)).getCurrentTextColor());

        // A share config whose bottom image file is gone still shares.
        new File(ShareConfigSp.getInstance().getShareConfigMessage().getLocalImagePath()).delete();
        row(list, "分享这条").findViewById(R.id.message_share).performClick();
        clickSheetItem("更多");
        // "更多" starts ACTION_SEND with the card saved as an image file, which must decode to the
        // card's width.
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        Uri file = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(card.getWidth(), BitmapFactory.decodeFile(file.getPath()).getWidth());
    }

    /** Sent pages, delete with confirmation, a row opens the send screen, a send refreshes. */
    @Test
    public void sentPageDeleteAndSendAgain() throws Exception {
        User me = loggedInUser("我");
        User friend = newUser("朋友");
        send(me, friend, "给朋友一");
        // A message to a phone number carries the receiver's name instead of a user, and the sent
        // list must show that name.
        call(me, "message/send", "{\"phone\":\"13900001111\",\"name\":\"张三\",\"text\":\"给张三\",\"ceId\":1}");
        send(me, friend, "给朋友二");
        Messages.of(server()).pageSize = 2;
        MainActivity main = launch(MainActivity.class, null);
        tab(main, 2);
        RecyclerView list = page(main, HomeMessageSendFragment.class).getRecyclerView();
        waitFor(() -> texts(list).size() > 1);
        // The newest sent messages come first, with "张三" from the phone send and "朋友" from the
        // user's profile.
        assertEquals(Arrays.asList("给朋友二", "给张三"), texts(list).subList(0, 2));
        assertEquals("张三", text(row(list, "给张三"), R.id.nickname));
        assertEquals("朋友", text(row(list, "给朋友二"), R.id.nickname));
        // Scrolling to the footer loads every page before the test goes back to the top.
        scrollToEnd(list, "没有更多发出的留言了");
        list.scrollToPosition(0);
        idle();

        // Deleting on the sent page needs the confirmation dialog, after which the server keeps
        // only the two messages to the friend.
        row(list, "给张三").findViewById(R.id.message_del).performClick();
        confirm();
        waitFor(() -> "删除成功".equals(latestToast()) && !texts(list).contains("给张三"));
        assertEquals(Arrays.asList("给朋友二", "给朋友一"), serverTexts(me, "message/send/list"));

        // Tapping a sent row opens the send screen addressed to that row's receiver.
        row(list, "给朋友二").performClick();
        Activity sendScreen = launchNextStarted();
        assertEquals(SendMessageActivity.class, sendScreen.getClass());
        assertEquals("朋友", text(sendScreen.getWindow().getDecorView(), R.id.name));
        ((TextView) sendScreen.findViewById(R.id.input)).setText("再说一句");
        sendScreen.findViewById(R.id.btn_send).performClick();
        // Sending returns a refreshed sent list with the new message on top, and the friend's
        // received list on the server gets it.
        waitFor(() -> texts(list).indexOf("再说一句") == 0);
        assertEquals("再说一句", serverTexts(friend, "message/recv/list").get(0));

        // A reused row bound to a message without receiver info keeps no earlier nickname.
        JsonObject known = serverList(me, "message/send/list").get(0);
        JsonObject unknown = known.deepCopy();
        unknown.remove("uIdRecvUserInfo");
        // The adapter is built directly, and one view holder is bound to both entities in turn;
        // the second bind must clear the nickname to "".
        SendMessageAdapter adapter = new SendMessageAdapter(null);
        adapter.setContentItems(new Items(Arrays.asList(new Gson().fromJson(known, MessageEntity.class),
                new Gson().fromJson(unknown, MessageEntity.class))));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals("朋友", text(holder.itemView, R.id.nickname));
        adapter.bindViewHolder(holder, 1);
        assertEquals("", text(holder.itemView, R.id.nickname));
    }

    // Rules the pages rest on

    @Test
    public void listTimeRanges() {
        // Current time in seconds, the unit the time helper takes.
        int now = (int) (System.currentTimeMillis() / 1000);
        // A time in the future also counts as "刚刚".
        assertEquals("刚刚", TimeHelper.listTime(now + 600));
        // Each check sits 2 to 3 seconds from a boundary, so the moments between computing now and
        // the call cannot cross it; 297 s is under five minutes and 302 s is over.
        assertEquals("刚刚", TimeHelper.listTime(now - 297));
        assertEquals("5分钟前", TimeHelper.listTime(now - 302));
        // Minutes run below 3600 s and hours below 86400 s.
        assertEquals("59分钟前", TimeHelper.listTime(now - 3597));
        assertEquals("1小时前", TimeHelper.listTime(now - 3602));
        assertEquals("23小时前", TimeHelper.listTime(now - 86397));
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // Seconds since local midnight; the midpoint of yesterday is now minus a day minus half of
        // that. At 10:00 that is now minus 86400 minus 18000, yesterday at 05:00. The first 10 s
        // after midnight skip the check.
        int sinceMidnight = now - (int) (midnight.getTimeInMillis() / 1000);
        if (sinceMidnight > 10) {
            assertEquals("昨天", TimeHelper.listTime(now - 86400 - sinceMidnight / 2));
        }
        // From two days up to just under 30 days the text counts days.
        assertEquals("2天前", TimeHelper.listTime(now - 2 * 86400 - 3));
        assertEquals("29天前", TimeHelper.listTime(now - 30 * 86400 + 3));
        // At 31 and 400 days the text is a date: month and day within the current year, otherwise
        // with the year, formatted in the default locale and time zone.
        for (int days : new int[]{31, 400}) {
            Date date = new Date((now - days * 86400L) * 1000);
            Calendar then = Calendar.getInstance();
            then.setTime(date);
            String pattern = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
            assertEquals(new SimpleDateFormat(pattern).format(date), TimeHelper.listTime(now - days * 86400));
        }
    }

    /**
     * On each page a failed refresh keeps the rows, a failed next page is asked again, and a
     * refresh of the whole list shows one end footer.
     */
    @Test
    public void pagesRecoverFromFailuresAndKeepOneFooter() throws Exception {
        User me = loggedInUser("页");
        User other = newUser("他");
        // Three messages each way, and every received one is favourited, so all three lists hold
        // three entries.
        for (int i = 1; i <= 3; i++) {
            send(other, me, "收" + i);
            send(me, other, "发" + i);
        }
        for (JsonObject message : serverList(me, "message/recv/list")) {
            call(me, "message/favorites/add", "{\"cid\":" + message.get("cId") + "}");
        }
        // Two per page makes each list a page of two and a page of one.
        Messages.of(server()).pageSize = 2;
        MainActivity main = launch(MainActivity.class, null);
        // The routes and end footers are indexed by tab position, matching the fragment list
        // below.
        String[] paths = {"message/recv/list", "message/favorites/list", "message/send/list"};
        String[] footers = {RECV_END, "没有更多收藏了", "没有更多发出的留言了"};
        for (int i = 0; i < 3; i++) {
            tab(main, i);
            BaseRefreshableRecyclerFragment page = page(main, Arrays.asList(HomeMessageRecvFragment.class,
                    HomeMessageFavoriteFragment.class, HomeMessageSendFragment.class).get(i));
            RecyclerView list = page.getRecyclerView();
            waitFor(() -> texts(list).size() == 2);
            AtomicInteger refused = new AtomicInteger();
            // While the page's route is refused, a pull refresh fails, and scrolling to position 2
            // asks for the next page, which fails too. The wait ends when exactly those two
            // requests have been refused.
            whileRefused(paths[i], refused, () -> {
                pull(list);
                list.smoothScrollToPosition(2);
                advance(300);
                waitFor(() -> refused.get() == 2);
                return null;
            });
            // After both failures the two rows and the footer remain, 3 items, and no error view
            // shows.
            assertEquals(3, list.getAdapter().getItemCount());
            assertFalse(page.getView().findViewById(R.id.common_error_view).isShown());
            String footer = footers[i];
            // With the route open again, scrolling to the end repeatedly shows the failed next
            // page is asked for again until the end footer appears.
            waitFor(() -> {
                list.scrollToPosition(0);
                idle();
                list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
                advance(300);
                return texts(list).contains(footer);
            });
            // With 20 per page a refresh loads all three rows at once, and the count of 4 shows
            // exactly one footer. The size goes back to 2 for the next tab.
            Messages.of(server()).pageSize = 20;
            pull(list);
            assertEquals(4, list.getAdapter().getItemCount());
            Messages.of(server()).pageSize = 2;
        }
    }

    /**
     * New messages and the read rules: only rows shown are marked read; the badge counts unread messages
     * up to the newest listed, the tab dot for new messages shows only when none of those is
     * unread; the new-messages button reloads the page.
     */
    @Test
    public void readMarkingAndNewMessages() throws Exception {
        User me = loggedInUser("读");
        User from = newUser("发");
        for (int i = 1; i <= 3; i++) {
            send(from, me, "第" + i + "条");
        }
        // A controller is kept so the activity can be recreated at the end.
        ActivityController<MainActivity> controller = launchController(MainActivity.class, null);
        MainActivity main = controller.get();
        RecyclerView list = page(main, HomeMessageRecvFragment.class).getRecyclerView();
        TextView badge = main.findViewById(R.id.unread_num_text);
        // The unread dot on the message tab itself, not on a row.
        View dot = main.findViewById(R.id.home_message).findViewById(R.id.unread_point);
        waitFor(() -> texts(list).size() == 2);
        assertEquals("3", badge.getText().toString());

        // The fourth message is not listed yet. At 2900 ms nothing has changed; at 3000 ms the two
        // shown rows are read. The badge then counts only listed unread messages, "第1条", so it
        // shows 1 while the server still has 2 unread.
        send(from, me, "第4条");
        advance(2900);
        idle();
        assertEquals("3", badge.getText().toString());
        advance(100);
        waitFor(() -> "1".equals(badge.getText().toString()));
        assertEquals(2, unread(me));
        // The event shows the new-messages button, and the tab dot stays hidden because a listed
        // message is still unread.
        Bus.post(new RecvNewMessageEvent());
        View button = main.findViewById(R.id.btn_load_new_msg);
        waitFor(button::isShown);
        assertFalse(dot.isShown());

        // Reading to the end clears the badge; only the unlisted "第4条" is unread, so the tab dot
        // now shows.
        scrollToEnd(list, RECV_END);
        waitFor(() -> !badge.isShown());
        assertTrue(dot.isShown());
        assertEquals(1, unread(me));

        // The button reloads the page with "第4条" on top; the button and dot hide, and the badge
        // counts the new message.
        button.performClick();
        waitFor(() -> texts(list).indexOf("第4条") == 0);
        assertFalse(button.isShown());
        assertFalse(dot.isShown());
        assertEquals("1", badge.getText().toString());

        // A main screen rebuilt (rotation) still asks for the count with its restored page.
        MainActivity rebuilt = controller.recreate().get();
        RecyclerView restored = page(rebuilt, HomeMessageRecvFragment.class).getRecyclerView();
        waitFor(() -> texts(restored).indexOf("第4条") == 0);
        send(from, me, "第5条");
        Bus.post(new RecvNewMessageEvent());
        waitFor(rebuilt.findViewById(R.id.btn_load_new_msg)::isShown);
    }

    /**
     * Blacklisting a message the server no longer has is refused and keeps the row; once a sender
     * is blacklisted, none of their later messages (to the ID or the phone) reach this user.
     */
    @Test
    public void blockedSender() throws Exception {
        User me = loggedInUser("拒");
        User pest = newUser("扰");
        User friend = newUser("友");
        send(pest, me, "烦一");
        send(pest, me, "烦二");
        MainActivity main = launch(MainActivity.class, null);
        RecyclerView list = page(main, HomeMessageRecvFragment.class).getRecyclerView();
        waitFor(() -> texts(list).size() == 2);

        // The sheet's blacklist is chosen, but the message is deleted on the server before
        // confirming; the received list is newest first, so index 0 is "烦二".
        row(list, "烦二").findViewById(R.id.message_more).performClick();
        clickSheetItem("拉黑");
        call(me, "message/recv/delete", "{\"cid\":" + serverList(me, "message/recv/list").get(0).get("cId") + "}");
        confirm();
        // The server refuses with "留言不存在" and the row stays.
        waitFor(() -> "留言不存在".equals(latestToast()));
        assertTrue(texts(list).contains("烦二"));

        // After blacklisting, the pest's messages to this user by ID or by phone never arrive.
        // Messages to others still do, as does the friend's, so the list is just "正常" and the
        // footer.
        more(list, "烦一", "拉黑");
        waitFor(() -> "已拉黑".equals(latestToast()));
        send(pest, me, "烦三");
        call(pest, "message/send", "{\"phone\":\"" + me.mobile + "\",\"name\":\"某\",\"text\":\"烦四\"}");
        send(pest, friend, "给别人");
        send(friend, me, "正常");
        Bus.post(new RecvNewMessageEvent());
        waitFor(main.findViewById(R.id.btn_load_new_msg)::isShown);
        main.findViewById(R.id.btn_load_new_msg).performClick();
        waitFor(() -> texts(list).equals(Arrays.asList("正常", RECV_END)));
        assertEquals(Arrays.asList("给别人"), serverTexts(friend, "message/recv/list"));
    }

    /** Calls a server route as the given user; answers its data. */
    static JsonElement call(User user, String path, String json) throws Exception {
        // Posting JSON with the user's token header; setDoOutput makes the request a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(stubhost.HostApp.server().root() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", user.token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject envelope;
        try (java.io.Reader in = new java.io.InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            envelope = JsonParser.parseReader(in).getAsJsonObject();
        }
        // The envelope's code must be 0, and the failure message carries the whole envelope; only
        // its data is returned.
        assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
        return envelope.get("data");
    }

    /** Sends a message as a user does (message/send with the sender's token). */
    static void send(User from, User to, String text) throws Exception {
        call(from, "message/send", "{\"idNum\":\"" + to.idNum + "\",\"text\":\"" + text + "\",\"ceId\":1}");
    }

    /** All pages of one of the user's lists on the server. */
    static List<JsonObject> serverList(User user, String path) throws Exception {
        List<JsonObject> messages = new ArrayList<>();
        // Follows the server's "next" cursor from 0 until it is no longer positive, collecting
        // every page in order.
        int next = 0;
        do {
            JsonObject page = call(user, path, "{\"next\":" + next + "}").getAsJsonObject();
            for (JsonElement message : page.getAsJsonArray("list")) {
                messages.add(message.getAsJsonObject());
            }
            next = page.get("next").getAsInt();
        } while (next > 0);
        return messages;
    }

    static int unread(User user) throws Exception {
        // The unread count comes with the first page of the received list.
        return call(user, "message/recv/list", "{}").getAsJsonObject().get("unreadCount").getAsInt();
    }

    static List<String> serverTexts(User user, String path) throws Exception {
        List<String> texts = new ArrayList<>();
        for (JsonObject message : serverList(user, path)) {
            texts.add(message.get("text").getAsString());
        }
        return texts;
    }

    private static <T extends Fragment> T page(MainActivity main, Class<? extends T> type) {
        // The pages are child fragments of the fragment tagged "message"; the first of the asked
        // type is returned, or the test fails.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("message").getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type);
    }

    private void tab(MainActivity main, int index) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    /** The rows on screen: message text, or the footer's text. */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Only the rows currently laid out count: a message row by its content text, the footer by
        // its text view; rows with neither are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView content = row.findViewById(R.id.message_content);
            TextView footer = row.findViewById(R.id.text);
            if (content != null || footer != null) {
                texts.add((content != null ? content : footer).getText().toString());
            }
        }
        return texts;
    }

    private static int dots(RecyclerView list) {
        int dots = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View dot = list.getChildAt(i).findViewById(R.id.unread_point);
            // Counts the laid-out rows whose unread dot is shown.
            dots += dot != null && dot.isShown() ? 1 : 0;
        }
        return dots;
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first laid-out row whose message text matches exactly; rows off screen are not
            // found.
            TextView content = list.getChildAt(i).findViewById(R.id.message_content);
            if (content != null && content.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Scrolls as a finger flings until the footer with this text shows (pages load meanwhile). */
    private void scrollToEnd(RecyclerView list, String footer) {
        // Each pass flings toward the current last item and moves 300 ms on, so pages loaded
        // meanwhile extend the target until the footer is on screen.
        waitFor(() -> {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            advance(300);
            return texts(list).contains(footer);
        });
    }

    /**
     * Pulls the list down as a finger does and waits for the refresh to end. The layout's indicator
     * animation ends by calling its refresh listener; Robolectric draws no frames, so that call is
     * made here.
     */
    private void pull(RecyclerView list) {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        // The drag goes down at y = 50, moves in 30 px steps to 650 over 700 ms and lifts there,
        // far enough to trigger the refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 650; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
        // The gesture must have started the refresh before the listener is called by hand.
        assertTrue(refresh.isRefreshing());
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitFor(() -> !refresh.isRefreshing());
    }

    /** Opens the More sheet of a row, picks the action and confirms it. */
    private void more(RecyclerView list, String text, String action) {
        row(list, text).findViewById(R.id.message_more).performClick();
        clickSheetItem(action);
        confirm();
    }

    private void clickSheetItem(String label) {
        idle();
        // The sheet's container holds rows, each a RecyclerView of items; if the label is not laid
        // out, each row in turn is scrolled to its end and searched again.
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.item_container);
        View item = findText(rows, label);
        for (int i = 0; item == null && i < rows.getChildCount(); i++) {
            RecyclerView row = (RecyclerView) rows.getChildAt(i);
            row.scrollToPosition(row.getAdapter().getItemCount() - 1);
            idle();
            item = findText(rows, label);
        }
        // The climb stops at the direct child of the RecyclerView, the item view the adapter
        // binds, and that is what gets clicked.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        idle();
    }

    private void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        // The whole bitmap is read, so the reader finds the QR code wherever the card places it.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
