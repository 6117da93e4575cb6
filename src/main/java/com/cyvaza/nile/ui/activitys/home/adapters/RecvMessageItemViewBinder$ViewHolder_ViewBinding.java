/*
 * Looks up each view of a received-message row by its resource id inside the given root view and
 * stores it in the matching field of the row's holder. unbind drops the holder reference and then
 * nulls every one of those fields. The constructor fills the fields, and unbind works only once: a
 * second call finds no holder and throws IllegalStateException.
 */
package com.cyvaza.nile.ui.activitys.home.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.CustomCircleImageView;
import com.cyvaza.nile.common.widget.CustomImageView;

public class RecvMessageItemViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private RecvMessageItemViewBinder.ViewHolder target;

  @UiThread
  public RecvMessageItemViewBinder$ViewHolder_ViewBinding(RecvMessageItemViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws if the id is not found under source, and the quoted field name goes
    // into the error message so the missing view can be identified.
    target.moreView = Utils.findRequiredView(source, R.id.message_more, "field 'moreView'");
    target.shareView = Utils.findRequiredView(source, R.id.message_share, "field 'shareView'");
    target.favoriteView = Utils.findRequiredView(source, R.id.message_favorite, "field 'favoriteView'");
    // The AsType variant also casts the found view to the given class, so a layout widget of
    // another type fails here rather than at first use.
    target.favoriteIcon = Utils.findRequiredViewAsType(source, R.id.message_favorite_icon, "field 'favoriteIcon'", ImageView.class);
    target.avatarBg = Utils.findRequiredViewAsType(source, R.id.avatar_bg, "field 'avatarBg'", CustomCircleImageView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CustomImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.message_content, "field 'content'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.message_time, "field 'time'", TextView.class);
    target.unreadPoint = Utils.findRequiredView(source, R.id.unread_point, "field 'unreadPoint'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RecvMessageItemViewBinder.ViewHolder target = this.target;
    // Clearing target before the fields are nulled is what makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moreView = null;
    target.shareView = null;
    target.favoriteView = null;
    target.favoriteIcon = null;
    target.avatarBg = null;
    target.avatar = null;
    target.nickname = null;
    target.content = null;
    target.time = null;
    target.unreadPoint = null;
  }
}
