/*
 * Connects a SendMessageActivity to its inflated layout. The constructor looks up each required
 * view by id, stores it in the activity's fields and attaches debounced click handlers that
 * forward to onClickEmotion and onClickSend. The binding keeps the activity and the two clicked
 * views so that unbind can later clear every field and detach both listeners. unbind may run only
 * once.
 */
package com.cyvaza.nile.ui.activitys.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.CustomCircleImageView;
import com.cyvaza.nile.common.widget.CustomImageView;
import com.cyvaza.nile.common.widget.CustomRecyclerView;

public class SendMessageActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private SendMessageActivity target;

  /**
   * Kept only so unbind can remove the emotion button's click listener.
   */
  private View mEmotionClickView;

  private View mSendClickView;

  /**
   * Binds against the window's decor view, so every id is searched in the activity's whole view
   * hierarchy.
   */
  @UiThread
  public SendMessageActivity_ViewBinding(SendMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendMessageActivity_ViewBinding(final SendMessageActivity target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if the id is absent or the view is
    // of another type. A layout change therefore shows up at bind time rather than as a null later
    // on.
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameView'", TextView.class);
    target.mPhoneIdView = Utils.findRequiredViewAsType(source, R.id.phone_id, "field 'mPhoneIdView'", TextView.class);
    target.mInputView = Utils.findRequiredViewAsType(source, R.id.input, "field 'mInputView'", EditText.class);
    target.mTabContainer = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'mTabContainer'", LinearLayout.class);
    target.mAvatarText = Utils.findRequiredViewAsType(source, R.id.avatar_text, "field 'mAvatarText'", TextView.class);
    target.mAvatarBgView = Utils.findRequiredViewAsType(source, R.id.avatar_bg, "field 'mAvatarBgView'", CustomCircleImageView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", CustomImageView.class);
    target.mInputStateText = Utils.findRequiredViewAsType(source, R.id.input_state, "field 'mInputStateText'", TextView.class);
    target.mEmotionListLayout = Utils.findRequiredView(source, R.id.emotion_list_layout, "field 'mEmotionListLayout'");
    View view;
    // The select_emotion view is both a field and a click target. It is found once, cast
    // separately and remembered for unbind.
    view = Utils.findRequiredView(source, R.id.select_emotion, "field 'mEmotionView' and method 'onClickEmotion'");
    target.mEmotionView = Utils.castView(view, R.id.select_emotion, "field 'mEmotionView'", CustomImageView.class);
    mEmotionClickView = view;
    // The debouncing listener ignores further clicks until it is re-enabled after the current one
    // is handled, so a quick double tap calls onClickEmotion once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEmotion();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.emotion_recycler_view, "field 'mRecyclerView'", CustomRecyclerView.class);
    // The send button is bound only for its click and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClickSend'");
    mSendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendMessageActivity target = this.target;
    // A null target means unbind already ran. Clearing target before anything else makes a second
    // call throw instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameView = null;
    target.mPhoneIdView = null;
    target.mInputView = null;
    target.mTabContainer = null;
    target.mAvatarText = null;
    target.mAvatarBgView = null;
    target.mAvatarView = null;
    target.mInputStateText = null;
    target.mEmotionListLayout = null;
    target.mEmotionView = null;
    target.mRecyclerView = null;

    // Listeners are detached before the stored views are dropped, so the clicks can no longer
    // reach the activity.
    mEmotionClickView.setOnClickListener(null);
    mEmotionClickView = null;
    mSendClickView.setOnClickListener(null);
    mSendClickView = null;
  }
}
