/*
 * Finds each view of a sent-message row by its resource id under the root view and assigns it to
 * the holder's matching field. unbind then drops the holder and nulls those fields. Calling unbind
 * twice throws IllegalStateException because the holder reference is already gone.
 */
package com.cyvaza.nile.ui.activitys.home.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.CustomCircleImageView;
import com.cyvaza.nile.common.widget.CustomImageView;

public class SendMessageItemViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private SendMessageItemViewBinder.ViewHolder target;

  @UiThread
  public SendMessageItemViewBinder$ViewHolder_ViewBinding(SendMessageItemViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws, naming the quoted field, when the id is absent from source.
    target.messageDelView = Utils.findRequiredView(source, R.id.message_del, "field 'messageDelView'");
    target.avatarLayout = Utils.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'");
    // AsType lookups also cast to the given class, so a widget of another type fails at row
    // creation.
    target.avatarBg = Utils.findRequiredViewAsType(source, R.id.avatar_bg, "field 'avatarBg'", CustomCircleImageView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CustomImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.message_content, "field 'content'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.message_time, "field 'time'", TextView.class);
    target.avatarText = Utils.findRequiredViewAsType(source, R.id.avatar_text, "field 'avatarText'", TextView.class);
    target.emotion = Utils.findRequiredViewAsType(source, R.id.emotion_image, "field 'emotion'", CustomImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendMessageItemViewBinder.ViewHolder target = this.target;
    // target is cleared before the fields, which makes a repeated unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageDelView = null;
    target.avatarLayout = null;
    target.avatarBg = null;
    target.avatar = null;
    target.nickname = null;
    target.content = null;
    target.time = null;
    target.avatarText = null;
    target.emotion = null;
  }
}
