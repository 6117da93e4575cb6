/*
 * Drives the send screen for real: each test first registers the current user through
 * SendAndContactsTest.me, then opens SendMessageActivity from a home screen launched on first use,
 * and asserts on the text field, the counter view, dialogs and toasts. Both open helpers call one
 * of the screen's static starters with the home screen and take the activity that start produced.
 */
package com.cyvaza.nile;

import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.nile.core.bo.UserInfoEntity;
import com.cyvaza.nile.ui.activitys.home.MainActivity;
import com.cyvaza.nile.ui.activitys.message.SendMessageActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the send screen: the 140-character and 7-line limits with the counter, and the refusals. */
public class SendRulesTest extends AppTestCase {

    /**
     * Launched by home() on first use and reused by every later open within the same test.
     */
    private MainActivity mHome;

    /** The home screen, whose contacts tab and sent list start the send screen. */
    private MainActivity home() {
        if (mHome == null) {
            mHome = launch(MainActivity.class, null);
        }
        return mHome;
    }

    private SendMessageActivity open(String name, String phone) throws Exception {
        SendMessageActivity.startFromContacts(home(), name, phone, null);
        return (SendMessageActivity) launchNextStarted();
    }

    private SendMessageActivity open(String idNum) throws Exception {
        // The user is built from JSON with only idNum and nickName set; idNum is spliced into the
        // JSON unescaped, so it must hold no quote.
        UserInfoEntity user = new Gson().fromJson("{\"idNum\":\"" + idNum + "\",\"nickName\":\"某人\"}", UserInfoEntity.class);
        SendMessageActivity.start(home(), user);
        return (SendMessageActivity) launchNextStarted();
    }

    private static String repeat(String text, int times) {
        // Fills a string with times NUL chars and replaces each with text, so repeat("好", 3) gives
        // "好好好" and times 0 gives "".
        return new String(new char[times]).replace("\0", text);
    }

    @Test
    public void inputKeepsWithinCharacterAndLineLimits() throws Exception {
        SendAndContactsTest.me(this);
        SendMessageActivity screen = open("甲", newPhone());
        EditText input = screen.findViewById(R.id.input);
        TextView state = screen.findViewById(R.id.input_state);
        // The counter reads lines over 7, four spaces, then characters over 140; an empty field
        // already counts as one line.
        assertEquals("1/7行    0/140字", state.getText().toString());
        input.setText(repeat("好", 139) + "a");
        assertEquals("1/7行    140/140字", state.getText().toString());
        // 139 wide characters plus "a" make exactly 140, so the appended "b" is refused and the
        // text stays as set.
        input.append("b");
        assertEquals(repeat("好", 139) + "a", input.getText().toString());
        // An emoji is one character however many chars it takes.
        input.setText(repeat("\uD83D\uDE00", 140));
        // length() counts UTF-16 chars: 140 surrogate pairs give 280, and one more pair is refused
        // at the cap.
        assertEquals(280, input.length());
        input.append("\uD83D\uDE00");
        assertEquals(280, input.length());
        assertEquals("1/7行    140/140字", state.getText().toString());

        input.setText("一\n二\n三\n四\n五\n六\n七");
        // Seven one-character lines plus six line breaks give 13, so each break counts as a
        // character.
        assertEquals("7/7行    13/140字", state.getText().toString());
        // An eighth line break would exceed 7 lines, so it is refused and the text and counter
        // stay unchanged.
        input.append("\n");
        assertEquals("一\n二\n三\n四\n五\n六\n七", input.getText().toString());
        assertEquals("7/7行    13/140字", state.getText().toString());

        // Leaving with text entered asks for confirmation in a MaterialDialog; its positive button
        // confirms, and only then does the screen finish.
        screen.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sendRefusesSelfAndUnknownIds() throws Exception {
        User me = SendAndContactsTest.me(this);
        // The self refusal is checked through both starters: from contacts with the user's own
        // mobile prefixed "+86", and by the user's own idNum.
        SendMessageActivity[] screens = {open("我", "+86" + me.mobile), open(me.idNum)};
        for (SendMessageActivity screen : screens) {
            SendAndContactsTest.send(this, screen, "你好");
            assertEquals("不能给自己留言", latestToast());
            assertFalse(screen.isFinishing());
        }
        // No user has this id; waitFor polls because this toast can come later, unlike the self
        // refusal read at once above.
        SendMessageActivity screen = open("99999999");
        SendAndContactsTest.send(this, screen, "你好");
        waitFor(() -> "该用户不存在".equals(latestToast()));
        assertFalse(screen.isFinishing());
    }
}
