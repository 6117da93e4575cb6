/*
 * Robolectric tests that drive the app's send-message, user-search and contacts screens against a
 * stub server and a fake contacts provider. setContacts fills the shared CONTACTS list and
 * registers ContactsProvider, so the app's contact queries read that list. Tests then launch
 * screens, click through them and check view text, colours and toasts. call and inbox post JSON
 * straight to the stub server to confirm what a recipient really received. Every test starts with
 * me(this), so a logged-in user with stored info exists before any screen opens.
 */
package com.cyvaza.nile;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.nile.core.sp.UserInfoSp;
import com.cyvaza.nile.helpers.ContactHelper;
import com.cyvaza.nile.ui.activitys.home.ContactsDetailActivity;
import com.cyvaza.nile.ui.activitys.home.MainActivity;
import com.cyvaza.nile.ui.activitys.message.SelectUserActivity;
import com.cyvaza.nile.ui.activitys.message.SendMessageActivity;
import com.cyvaza.nile.ui.activitys.message.UserSearchActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending to phone contacts and app users, the search, the contacts tab and its detail screen. */
public class SendAndContactsTest extends AppTestCase {
    /** The phone's contacts for ContactsProvider: a name, then its numbers. */
    static final List<String[]> CONTACTS = new CopyOnWriteArrayList<>();

    /** Answers ContactHelper's queries (all contacts; one contact's phones) from CONTACTS. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * Returning true reports the provider as loaded; it keeps no state of its own and reads
         * CONTACTS on every query.
         */
        @Override public boolean onCreate() {
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The full contacts list has one row per CONTACTS entry, with _ID set to index + 1 and
            // the entry's first element as the name; projection, selection and sort order are
            // ignored. For example, {"乙", ...} as the only entry gives the row (1, "乙").
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                for (int i = 0; i < CONTACTS.size(); i++) {
                    cursor.addRow(new Object[] {i + 1, CONTACTS.get(i)[0]});
                }
                return cursor;
            }
            // Any other URI is treated as a phone query for one contact. The 1-based id is parsed
            // from the text after the first '=' in the selection, so a selection ending "=2" reads
            // CONTACTS index 1.
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone.NUMBER, Phone.TYPE});
            String[] contact = CONTACTS.get(Integer.parseInt(selection.substring(selection.indexOf('=') + 1)) - 1);
            // Element 0 is the name, so the loop starts at 1 and reports every remaining element
            // as a mobile number; a name-only entry such as {"bob"} yields an empty cursor.
            for (int i = 1; i < contact.length; i++) {
                cursor.addRow(new Object[] {contact[i], Phone.TYPE_MOBILE});
            }
            return cursor;
        }

        /**
         * The remaining operations do nothing and return null or 0.
         */
        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The list is replaced, not appended to, and the provider is registered under the contacts
     * authority so ContentResolver queries from the app reach it.
     */
    static void setContacts(String[]... contacts) {
        CONTACTS.clear();
        CONTACTS.addAll(Arrays.asList(contacts));
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** The logged-in user with the info a past login stores. */
    static User me(AppTestCase test) {
        // The idnum and phone are also stored in UserInfoSp, so screens that read the user's own
        // info find it there.
        User me = test.loggedInUser("我");
        UserInfoSp.getInstance().setIdnum(me.idNum);
        UserInfoSp.getInstance().setPhone(String.valueOf(me.mobile));
        return me;
    }

    /** The RecyclerView row holding a TextView with this text. */
    static View row(View root, String text) {
        // The text must be present inside a RecyclerView; otherwise the walk up the parents fails.
        View view = findText(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Each row's text: a title row's own, a content row's view nameId. */
    static List<String> rowTexts(RecyclerView list, int nameId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A child that is itself a TextView is a section title such as "A" or "联系人"; any other
            // child is a content row whose name view is looked up. Only the laid-out children are
            // counted.
            TextView text = child instanceof TextView ? (TextView) child : (TextView) child.findViewById(nameId);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    static int colorOf(ImageView view) {
        // The image must hold a plain ColorDrawable, or this cast fails.
        return ((ColorDrawable) view.getDrawable()).getColor();
    }

    /** Types the text and taps send, past the double-tap window. */
    static void send(AppTestCase test, Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.input)).setText(text);
        // After the click, idle() lets the work it queued run before the caller asserts.
        test.advance(1000);
        screen.findViewById(R.id.btn_send).performClick();
        test.idle();
    }

    /** A call to the stub server as an app makes it; answers "data". */
    JsonElement call(String path, String token, String json) throws IOException {
        // Every call is a POST with a JSON body to the stub server's root plus the path.
        Request.Builder request = new Request.Builder().url(server().root() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        // The token header is added only when one is given; the signup calls pass null.
        if (token != null) {
            request.header("token", token);
        }
        // The response is closed by try-with-resources. Any code other than 0 fails the test, with
        // the whole body as the message.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(body.toString(), 0, body.get("code").getAsInt());
            return body.get("data");
        }
    }

    /** "text ceId" of each message in the user's inbox, newest first. */
    List<String> inbox(String token) throws IOException {
        List<String> texts = new ArrayList<>();
        // The inbox is requested with {"next":0}, and each message is turned into "text ceId", for
        // example "你好 2".
        for (JsonElement row : call("message/recv/list", token, "{\"next\":0}").getAsJsonObject().getAsJsonArray("list")) {
            JsonObject message = row.getAsJsonObject();
            texts.add(message.get("text").getAsString() + " " + message.getAsJsonObject("emoticonInfo").get("ceId").getAsInt());
        }
        return texts;
    }

    private MainActivity contactsTab(String firstName) {
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.home_contacts).performClick();
        // The tab counts as ready only once the given contact's name shows somewhere in the
        // window.
        waitFor(() -> findText(main.getWindow().getDecorView(), firstName) != null);
        return main;
    }

    private static RecyclerView contactList(Activity activity) {
        // The contact list is the first child of indexable_layout.
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.indexable_layout)).getChildAt(0);
    }

    @Test
    public void sendToContactWithPickedEmoticonReachesItsUser() throws Exception {
        me(this);
        User friend = newUser("乙");
        // The number is stored with a "+86 " prefix and a space; the send screen shows it as "+86"
        // followed by the mobile, without the space.
        setContacts(new String[] {"乙", "+86 " + friend.mobile});
        MainActivity main = contactsTab("乙");
        View contactRow = row(main.getWindow().getDecorView(), "乙");
        int color = colorOf((ImageView) contactRow.findViewById(R.id.contacts_avatar));
        contactRow.findViewById(R.id.contacts_message).performClick();
        SendMessageActivity screen = (SendMessageActivity) launchNextStarted();
        assertEquals("乙", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("手机:+86" + friend.mobile, ((TextView) screen.findViewById(R.id.phone_id)).getText().toString().trim());
        // The avatar colour from the contact's row carries over to the send screen.
        assertEquals(color, colorOf((ImageView) screen.findViewById(R.id.avatar_bg)));

        // Input of only spaces is rejected with a toast and is not sent.
        send(this, screen, "  ");
        assertEquals("留言内容不能为空", latestToast());
        RecyclerView emotions = screen.findViewById(R.id.emotion_recycler_view);
        waitFor(() -> emotions.getAdapter().getItemCount() == 6);
        screen.findViewById(R.id.select_emotion).performClick();
        idle();
        // Tapping the second emoticon hides the picker, and the inbox check at the end expects
        // ceId 2.
        emotions.getChildAt(1).performClick();
        assertFalse(emotions.isShown());
        ViewGroup tabs = screen.findViewById(R.id.tab_container);
        assertEquals(6, tabs.getChildCount());
        // The third background tab sets the input's background to message_input_bg_2.
        tabs.getChildAt(2).performClick();
        assertEquals(R.drawable.message_input_bg_2, shadowOf(screen.findViewById(R.id.input).getBackground()).getCreatedFromResId());

        send(this, screen, "你好");
        waitFor(() -> "发送成功".equals(latestToast()));
        // A successful send closes the screen, and the friend's inbox then holds exactly this one
        // message.
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("你好 2"), inbox(friend.token));
    }

    @Test
    public void sendFromPickerReachesThePhoneOnceRegistered() throws Exception {
        me(this);
        String phone = newPhone();
        setContacts(new String[] {"丙", phone});
        MainActivity main = launch(MainActivity.class, null);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.send_message, 0);
        SelectUserActivity picker = (SelectUserActivity) launchNextStarted();
        waitFor(() -> findText(picker.getWindow().getDecorView(), "丙") != null);
        // In the picker, each row's own message button is hidden, and tapping the row itself opens
        // the send screen.
        assertEquals(View.GONE, row(picker.getWindow().getDecorView(), "丙").findViewById(R.id.contacts_message).getVisibility());
        row(picker.getWindow().getDecorView(), "丙").performClick();
        SendMessageActivity screen = (SendMessageActivity) launchNextStarted();
        assertTrue(picker.isFinishing());

        ((EditText) screen.findViewById(R.id.input)).setText("等你");
        // Going back with unsent text asks for confirmation; the negative button keeps the screen
        // open.
        screen.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("放弃这条留言吗？", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertFalse(screen.isFinishing());
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.emotion_recycler_view)).getAdapter().getItemCount() > 0);
        send(this, screen, "等你");
        waitFor(() -> "发送成功".equals(latestToast()));

        // The phone had no account when the message was sent, so it is now signed up using the SMS
        // code the stub server recorded. The message sent without picking an emoticon then shows
        // up with ceId 1.
        call("user/sms/send", null, "{\"mobile\":\"" + phone + "\",\"type\":\"signup\"}");
        JsonElement user = call("user/signup", null, "{\"mobile\":\"" + phone + "\",\"code\":\"" + server().lastCode(phone) + "\",\"password\":\"password1\"}");
        assertEquals(Arrays.asList("等你 1"), inbox(user.getAsJsonObject().get("token").getAsString()));
    }

    @Test
    public void searchMatchesContactsByNamePinyinOrPhoneAndUsersById() throws Exception {
        me(this);
        User found = newUser("丁");
        setContacts(new String[] {"张三", "13800000001"}, new String[] {"李四", "13900000002"});
        MainActivity main = contactsTab("张三");
        main.findViewById(R.id.btn_add_contact).performClick();
        UserSearchActivity search = (UserSearchActivity) launchNextStarted();
        EditText edit = search.findViewById(R.id.edit);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        // Each query matches one contact in its own way: "Zhang" by the name's pinyin, "李" by the
        // characters, and "0002" by the tail of 13900000002. Each result list is the title "联系人"
        // followed by that name.
        String[][] expected = {{"Zhang", "张三"}, {"李", "李四"}, {"0002", "李四"}};
        for (String[] query : expected) {
            edit.setText(query[0]);
            advance(200);
            waitFor(() -> Arrays.asList("联系人", query[1]).equals(rowTexts(results, R.id.nickname)));
        }
        // A five-character prefix of the ID matches neither contact, and users are matched only by
        // their whole ID, so the list is empty.
        edit.setText(found.idNum.substring(0, 5));
        advance(200);
        waitFor(() -> results.getChildCount() == 0);

        edit.setText(found.idNum);
        advance(200);
        waitFor(() -> Arrays.asList("匿友", "丁").equals(rowTexts(results, R.id.nickname)));
        // A shorter query lists no users from the earlier ID search.
        edit.setText("张");
        advance(200);
        waitFor(() -> Arrays.asList("联系人", "张三").equals(rowTexts(results, R.id.nickname)));
        edit.setText(found.idNum);
        advance(200);
        waitFor(() -> Arrays.asList("匿友", "丁").equals(rowTexts(results, R.id.nickname)));
        // Child 0 is the "匿友" title, so child 1 is the found user's row.
        results.getChildAt(1).performClick();
        SendMessageActivity screen = (SendMessageActivity) launchNextStarted();
        assertEquals("ID:" + found.idNum, ((TextView) screen.findViewById(R.id.phone_id)).getText().toString());
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.emotion_recycler_view)).getAdapter().getItemCount() > 0);
        send(this, screen, "找到你了");
        waitFor(() -> "发送成功".equals(latestToast()));
        // Sending from a search result also closes the search screen.
        assertTrue(search.isFinishing());
        assertEquals(Arrays.asList("找到你了 1"), inbox(found.token));
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void contactsTabIndexesByPinyinAndFollowsChanges() throws Exception {
        me(this);
        setContacts(new String[] {"赵四", "13800000004"}, new String[] {"张三", "+86 139-0000-0003", "12345"},
                new String[] {"bob"}, new String[] {"阿明", "13800000001"}, new String[] {"123", "13800000005"});
        MainActivity main = contactsTab("张三");
        RecyclerView list = contactList(main);
        // Names are grouped under the first letter of their pinyin, or of the name itself for
        // Latin names. A name starting with a digit goes under "#", which comes last.
        assertEquals(Arrays.asList("A", "阿明", "B", "bob", "Z", "张三", "赵四", "#", "123"), rowTexts(list, R.id.contacts_name));
        // Positions 1, 3, 5, 6 and 8 are the contact rows. Each avatar shows the name's first
        // character and the colour ContactHelper.getColor gives for that position. Only bob, who
        // has no number, hides the message button.
        for (int i : new int[] {1, 3, 5, 6, 8}) {
            View contactRow = list.getChildAt(i);
            String name = ((TextView) contactRow.findViewById(R.id.contacts_name)).getText().toString();
            assertEquals(name.substring(0, 1), ((TextView) contactRow.findViewById(R.id.avatar_text)).getText().toString());
            assertEquals(Color.parseColor(ContactHelper.getColor(i)), colorOf((ImageView) contactRow.findViewById(R.id.contacts_avatar)));
            assertEquals(i == 3 ? View.GONE : View.VISIBLE, contactRow.findViewById(R.id.contacts_message).getVisibility());
        }

        // Position 5 is 张三, whose detail screen lists both of its numbers.
        list.getChildAt(5).performClick();
        ContactsDetailActivity detail = (ContactsDetailActivity) launchNextStarted();
        View decor = detail.getWindow().getDecorView();
        assertEquals(Color.parseColor("#AAC7FF"), colorOf((ImageView) decor.findViewById(R.id.avatar_bg)));
        // "12345" is rejected as a mobile number with a toast, and no screen is started.
        row(decor, "12345").performClick();
        assertEquals("不是有效的手机号", latestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The number stored as "+86 139-0000-0003" is listed and passed on with the spaces and
        // dashes removed.
        row(decor, "+8613900000003").performClick();
        SendMessageActivity screen = (SendMessageActivity) launchNextStarted();
        assertEquals("手机:+8613900000003", ((TextView) screen.findViewById(R.id.phone_id)).getText().toString().trim());

        // CONTACTS is changed in place, and notifyChange on the contacts URI makes the tab query
        // again. 陈七 sorts under a new "C" title, so positions 4 and 5 become "C" and "陈七", after
        // A, 阿明, B and bob.
        CONTACTS.add(new String[] {"陈七", "13800000007"});
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        waitFor(() -> rowTexts(list, R.id.contacts_name).subList(4, 6).equals(Arrays.asList("C", "陈七")));
        // With no contacts left, the tab shows the load button in place of the list.
        CONTACTS.clear();
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        waitFor(() -> main.findViewById(R.id.btn_load_contact).isShown());
        // Adding a contact back brings the list back after the next change notice.
        CONTACTS.add(new String[] {"陈七", "13800000007"});
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        waitFor(() -> list.isShown() && rowTexts(list, R.id.contacts_name).contains("陈七"));
    }

    @Test
    public void contactsTabShowsErrorViewWhenContactsCannotBeRead() {
        me(this);
        // setContacts is never called here, so no ContactsProvider is registered for the contacts
        // authority in this test.
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.home_contacts).performClick();
        waitFor(() -> main.findViewById(R.id.btn_load_contact).isShown());
        assertFalse(main.findViewById(R.id.indexable_layout).isShown());
    }
}
