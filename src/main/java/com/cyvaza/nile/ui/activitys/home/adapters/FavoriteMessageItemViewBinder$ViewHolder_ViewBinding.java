/*
 * Connects the fields of a favourite-message row holder to the views of its layout through
 * ButterKnife's Unbinder contract. The constructor looks up each view by id and stores it on the
 * holder. unbind clears those references and succeeds only once per instance.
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

public class FavoriteMessageItemViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private FavoriteMessageItemViewBinder.ViewHolder target;

  @UiThread
  public FavoriteMessageItemViewBinder$ViewHolder_ViewBinding(FavoriteMessageItemViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws, using the given field description in its message, when the id is
    // missing from the layout, so a layout lacking any of these views fails when the holder is
    // created.
    target.favoriteView = Utils.findRequiredView(source, R.id.message_favorite, "field 'favoriteView'");
    // The AsType variant also casts the found view to the given class.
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
    FavoriteMessageItemViewBinder.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the holder fields so this binding keeps no reference to the holder.
    this.target = null;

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
