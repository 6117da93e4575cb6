/*
 * Fills the avatar, nickname and idNum fields of a UserSearchItemViewBinder.ViewHolder from its
 * item view, and clears them again in unbind. No click handling happens here.
 */
package com.cyvaza.nile.ui.activitys.message.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.CustomImageView;

/**
 * Created by ButterKnife.bind in ViewHolder. Looks up the avatar, the nickname and the ID in the
 * item view.
 */
public class UserSearchItemViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private UserSearchItemViewBinder.ViewHolder target;

  /**
   * Throws during holder creation if the row layout lacks any of the three ids, or gives one of
   * them a different view type.
   */
  @UiThread
  public UserSearchItemViewBinder$ViewHolder_ViewBinding(UserSearchItemViewBinder.ViewHolder target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CustomImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.idNum = Utils.findRequiredViewAsType(source, R.id.id_num, "field 'idNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the holder reachable after this.target is cleared, so that its three
    // fields can still be nulled.
    UserSearchItemViewBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.nickname = null;
    target.idNum = null;
  }
}
