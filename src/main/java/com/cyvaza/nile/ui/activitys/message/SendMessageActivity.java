/*
 * Composes and sends a short text message, with an optional emotion, to one recipient. The
 * recipient is either a registered user passed as a UserInfoEntity or a phone contact passed as
 * name, phone and avatar colour. Which extra is present decides both the header shown and whether
 * MessageBiz sends by ID number or by phone. The emotion list is fetched on create and its first
 * item preselected. A TextWatcher rolls back any edit that passes the line or character limit and
 * keeps a status line current. A successful send posts SendMessageEvent and finishes, and back
 * with unsent text asks for confirmation.
 */
package com.cyvaza.nile.ui.activitys.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.BizCallback;
import com.cyvaza.nile.biz.MessageBiz;
import com.cyvaza.nile.common.base.BaseLayoutActivity;
import com.cyvaza.nile.common.dialog.ProgressDialogUtil;
import com.cyvaza.nile.common.eventbus.Bus;
import com.cyvaza.nile.common.utils.CollectionUtils;
import com.cyvaza.nile.common.utils.NoDoubleClickUtils;
import com.cyvaza.nile.common.utils.PhoneUtils;
import com.cyvaza.nile.common.utils.StringUtils;
import com.cyvaza.nile.common.widget.CustomCircleImageView;
import com.cyvaza.nile.common.widget.CustomImageView;
import com.cyvaza.nile.common.widget.CustomRecyclerView;
import com.cyvaza.nile.common.widget.CustomToolbar;
import com.cyvaza.nile.core.bo.EmotionInfo;
import com.cyvaza.nile.core.bo.EmotionInfoList;
import com.cyvaza.nile.core.bo.UserInfoEntity;
import com.cyvaza.nile.core.events.SendMessageEvent;
import com.cyvaza.nile.core.sp.UserInfoSp;
import com.cyvaza.nile.helpers.ContactHelper;
import com.cyvaza.nile.ui.activitys.message.adapters.EmotionAdapter;
import com.cyvaza.nile.ui.activitys.message.adapters.EmotionItemViewBinder;

import me.drakeet.multitype.Items;

import timber.log.Timber;

public class SendMessageActivity extends BaseLayoutActivity {
    private static final String PARAM_NAME = "name";
    private static final String PARAM_PHONE = "phone";
    private static final String PARAM_AVATAR_BG = "avatar_bg";
    private static final String PARAM_UID = "uid";
    private static final String PARAM_USERINFO = "userinfo";

    /**
     * Contact mode: name, phone and avatar colour extras, with no user-info extra; onCreate uses
     * that absence to pick this mode.
     */
    public static void startFromContacts(Context context, String name, String phone, String avatarBg) {
        Intent starter = new Intent(context, SendMessageActivity.class);
        starter.putExtra(PARAM_NAME, name);
        starter.putExtra(PARAM_PHONE, phone);
        starter.putExtra(PARAM_AVATAR_BG, avatarBg);
        context.startActivity(starter);
    }

    /**
     * Registered-user mode: the whole UserInfoEntity travels as a Serializable extra.
     */
    public static void start(Context context, UserInfoEntity userInfo) {
        Intent starter = new Intent(context, SendMessageActivity.class);
        starter.putExtra(PARAM_USERINFO, userInfo);
        context.startActivity(starter);
    }

    @BindView(R.id.avatar_bg) CustomCircleImageView mAvatarBgView;
    @BindView(R.id.avatar) CustomImageView mAvatarView;
    @BindView(R.id.name) TextView mNameView;
    @BindView(R.id.phone_id) TextView mPhoneIdView;
    @BindView(R.id.input) EditText mInputView;

    @BindView(R.id.tab_container) LinearLayout mTabContainer;
    @BindView(R.id.input_state) TextView mInputStateText;
    @BindView(R.id.avatar_text) TextView mAvatarText;
    @BindView(R.id.emotion_list_layout) View mEmotionListLayout;
    @BindView(R.id.emotion_recycler_view) CustomRecyclerView mRecyclerView;

    @BindView(R.id.select_emotion) CustomImageView mEmotionView;

    private static final int MAX_TEXT_LENGTH = 140;
    /**
     * An edit that brings the '\n' count to this value is rolled back, so at most six breaks, that
     * is seven lines, are kept.
     */
    private static final int MAX_LINE = 7;
    /**
     * Ceiling for the StringUtils.getTextCount value of the input; an edit exceeding it is rolled
     * back.
     */
    private static final int MAX_INPUT_COUNT = 140;

    private String mAvatarBg;
    private String mName;
    private String mPhone;
    private String mUid;
    private UserInfoEntity mUserInfo;

    /**
     * Emotion to send with the message: the first list item after loading, or the user's pick. It
     * stays null if the list fails to load, in which case ceId 0 is sent.
     */
    private EmotionInfo mEmotionInfo;

    EmotionAdapter mEmotionAdapter;

    @Override protected boolean navigationUp() {
        return false;
    }

    @Override protected int getContentLayout() {
        return R.layout.activity_send_message;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A non-null user extra selects user mode. In that branch mName, mPhone, mUid and
        // mAvatarBg are not read from the intent and stay null.
        mUserInfo = (UserInfoEntity) intent.getSerializableExtra(PARAM_USERINFO);
        if (mUserInfo != null) {
            mAvatarBgView.setImageBitmap(null);
            mAvatarView.loadCircle(mUserInfo.getAvatar());
            mNameView.setText(mUserInfo.getNickName());
            mPhoneIdView.setText("ID:" + mUserInfo.getIdNum());
        } else {
            mAvatarBg = intent.getStringExtra(PARAM_AVATAR_BG);
            mName = intent.getStringExtra(PARAM_NAME);
            mPhone = intent.getStringExtra(PARAM_PHONE);
            mUid = intent.getStringExtra(PARAM_UID);

            if (!TextUtils.isEmpty(mName)) {
                // The first char of the name stands in as the avatar text.
                mAvatarText.setText(mName.substring(0, 1));
            }

            mNameView.setText(mName);
            // Builds the header detail line. With phone p and no uid it reads "手机:p" plus trailing
            // spaces; with only a uid it is "ID:uid"; with neither it is empty.
            String phoneId = "";
            if (!TextUtils.isEmpty(mPhone)) {
                phoneId = "手机:" + mPhone + "        ";
            }
            if (!TextUtils.isEmpty(mUid)) {
                phoneId = phoneId + "ID:" + mUid;
            }
            mPhoneIdView.setText(phoneId);

            // Without a colour extra, the first ContactHelper colour is used. Color.parseColor
            // throws IllegalArgumentException for a string it cannot parse, so the extra must be a
            // colour string such as #RRGGBB.
            if (TextUtils.isEmpty(mAvatarBg)) {
                mAvatarBg = ContactHelper.getColor(0);
            }
            mAvatarBgView.setImageDrawable(new ColorDrawable(Color.parseColor(mAvatarBg)));
        }

        CustomToolbar toolbar = getToolbar();
        toolbar.addLeftTextMenu("取消", new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });


        initInputViews();

        // Emotions scroll horizontally, and the list stays hidden until the emotion button is
        // tapped.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mEmotionListLayout.setVisibility(View.GONE);

        // Picking an emotion stores it for sending, closes the list and shows it in the emotion
        // button.
        mEmotionAdapter = new EmotionAdapter(new EmotionItemViewBinder.OnEmotionItemClickListener() {
            @Override public void onEmotionItemClick(EmotionInfo emotionInfo) {
                mEmotionInfo = emotionInfo;
                mEmotionListLayout.setVisibility(View.GONE);
                mEmotionView.loadEmotion(emotionInfo.getUrl());
            }
        });
        mRecyclerView.setAdapter(mEmotionAdapter);
        // 获取服务端的表情包列表,显示第一个表情
        MessageBiz.getEmotionList(new BizCallback<EmotionInfoList>() {
            @Override public void onSuccess(int code, String message, EmotionInfoList data) {
                // Only a non-empty list changes anything: its first item is preselected and shown,
                // and the whole list fills the adapter.
                if (CollectionUtils.getSize(data.getList()) > 0) {
                    mEmotionInfo = data.getList().get(0);
                    mEmotionListLayout.setVisibility(View.GONE);
                    mEmotionView.loadEmotion(mEmotionInfo.getUrl());
                    mEmotionAdapter.setContentItems(new Items(data.getList()));
                }
            }

            // A failed load is only logged, and the message can still be sent without an emotion.
            @Override public void onFail(Throwable throwable) {
                Timber.d("load emotion list error: %s", throwable.getMessage());
            }
        });
    }

    @OnClick(R.id.select_emotion) public void onClickEmotion() {
        mEmotionListLayout.setVisibility(View.VISIBLE);
        // Scrolls back to the first emotion each time the list opens.
        mRecyclerView.scrollToPosition(0);
    }

    @OnClick(R.id.send) public void onClickSend() {
        // NoDoubleClickUtils drops rapid repeat taps so one message is not sent twice.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // Content is trimmed, so whitespace-only input counts as empty.
            final String inputContent = mInputView.getText().toString().trim();

            if (TextUtils.isEmpty(inputContent)) {
                toast(getString(R.string.send_empty_tip));
                return;
            }
            // The contact's phone goes through PhoneUtils.getPhoneWithLast before both the
            // self-check and the send, so both use the same form.
            final String sendPhone = PhoneUtils.getPhoneWithLast(mPhone);
            // Sending to oneself is blocked. In user mode this compares ID numbers; in contact
            // mode it compares the processed phone with the stored own phone.
            if (mUserInfo != null) {
                if (TextUtils.equals(mUserInfo.getIdNum(), UserInfoSp.getInstance().getIdnum())) {
                    toast(getString(R.string.cannot_send_to_self));
                    return;
                }
            } else {
                if (TextUtils.equals(UserInfoSp.getInstance().getPhone(), sendPhone)) {
                    toast(getString(R.string.cannot_send_to_self));
                    return;
                }
            }
            mEmotionListLayout.setVisibility(View.GONE);
            // 0 is sent as the emotion id when none is selected.
            int ceId = 0;
            if (mEmotionInfo != null) {
                ceId = mEmotionInfo.getCeId();
            }
            // The progress dialog is dismissed in both callbacks.
            ProgressDialogUtil.show(this, R.string.message_sending);
            BizCallback<Object> callback = new BizCallback<Object>() {
                // On success it clears the input, posts SendMessageEvent (which closes a listening
                // SelectUserActivity) and closes this screen. On failure it toasts the error
                // message and keeps the text for a retry.
                @Override public void onSuccess(int code, String message, Object data) {
                    ProgressDialogUtil.dismiss();
                    mInputView.setText("");
                    toast(R.string.message_sended);
                    Bus.post(new SendMessageEvent());
                    finish();
                }

                @Override public void onFail(Throwable throwable) {
                    ProgressDialogUtil.dismiss();
                    toast(throwable.getMessage());
                }
            };
            // The same callback serves both send paths, and the mode is again chosen by whether
            // mUserInfo is set.
            if (mUserInfo != null) {
                MessageBiz.sendWithIdnum(mUserInfo.getIdNum(), inputContent, ceId, callback);
            } else {
                MessageBiz.sendWithPhone(mName, sendPhone, inputContent, ceId, callback);
            }
        }
    }


    /**
     * Tab backgrounds and the input backgrounds they select, matched by index. Both arrays must
     * keep the same length, since the tab loop indexes inputBgs with tabBgs' indices.
     */
    int[] tabBgs = new int[] {
            R.drawable.message_input_tab_bg_0, R.drawable.message_input_tab_bg_1, R.drawable.message_input_tab_bg_2,
            R.drawable.message_input_tab_bg_3, R.drawable.message_input_tab_bg_4, R.drawable.message_input_tab_bg_5
    };
    int[] inputBgs = new int[] {
            R.drawable.message_input_bg_0, R.drawable.message_input_bg_1, R.drawable.message_input_bg_2,
            R.drawable.message_input_bg_3, R.drawable.message_input_bg_4, R.drawable.message_input_bg_5
    };

    private void initInputViews() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Tab width spreads the screen width, less a 20dp margin and 50dp of spacing, over the tab
        // count plus half a tab. For density 2 and 1080px: 1080 - 40 - 100 = 940, and 940 / 6.5 =
        // 144.6, so each tab is 144px.
        final int margin = (int) (dm.density * 20);
        final int space = (int) (5 * (dm.density * 10));
        int width = dm.widthPixels - margin - space;
        int tabWidth = (int) (width / (float) (tabBgs.length + 0.5));

        for (int i = 0; i < tabBgs.length; ++i) {
            View tabView = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            tabView.setBackgroundResource(tabBgs[i]);
            // Each tab carries its input background id as its tag; the click listener reads it
            // back and applies it to the input.
            tabView.setTag(inputBgs[i]);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    int res = (int) v.getTag();
                    mInputView.setBackgroundResource(res);
                }
            });
            mTabContainer.addView(tabView, lp);
        }

        mInputView.addTextChangedListener(new TextWatcher() {

            // Last accepted text, restored when an edit breaks a limit.
            String currentText = "";

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {

                String content = mInputView.getText().toString();
                int lineBreakCount = getLineBreakCount(content);
                int textCount = StringUtils.getTextCount(content);
                // A rejected edit is replaced by currentText. That setText calls this watcher
                // again with text inside the limits, which takes the else branch, so it does not
                // loop.
                if (lineBreakCount >= MAX_LINE || textCount > MAX_INPUT_COUNT) {
                    mInputView.setText(currentText);
                    // Puts the cursor at the end of the restored text.
                    mInputView.setSelection(currentText.length());
                    // Counts are taken again from the restored text so the status line matches
                    // what remains.
                    lineBreakCount = getLineBreakCount(currentText);
                    textCount = StringUtils.getTextCount(currentText);
                } else {
                    currentText = s != null ? s.toString() : "";
                    // Accepted typing also closes the emotion list.
                    mEmotionListLayout.setVisibility(View.GONE);
                }
                updateInputState(lineBreakCount, textCount);
            }
        });
        updateInputState(0, 0);
    }

    private void updateInputState(int lineBreakCount, int textCount) {
        textCount = textCount >= MAX_INPUT_COUNT ? MAX_INPUT_COUNT : textCount;
        setInputState(lineBreakCount >= MAX_LINE ? MAX_LINE : (lineBreakCount + 1), mInputView.getMaxLines(), textCount, MAX_INPUT_COUNT);
    }

    private void setInputState(int line, int maxLine, int textLength, int maxTextLength) {
        mInputStateText.setText(String.format("%d/%d行    %d/%d字", line, maxLine, textLength, maxTextLength));
    }

    /**
     * Counts '\n' characters only, so soft-wrapped lines are not included. Null gives 0.
     */
    private int getLineBreakCount(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            if ('\n' == chars[i]) {
                ++len;
            }
        }
        return len;
    }

    // 退出时设置弹出框
    @Override public void onBackPressed() {
        // Text is not trimmed here, so whitespace alone still triggers the confirmation.
        // Confirming calls finish directly, bypassing this override, and cancelling keeps the
        // screen.
        String s = mInputView.getText().toString();
        if (TextUtils.isEmpty(s)) {
            super.onBackPressed();
        } else {
            new MaterialDialog.Builder(this).content(R.string.send_message_exit_tip).positiveText(R.string.ok).negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            SendMessageActivity.this.finish();
                        }
                    }).show();
        }
    }
}
