/*
 * Fills a contact row holder's avatar background, avatar text and nickname views from the row
 * view, and unbind nulls them again. There is only the two-argument constructor, with the row view
 * as the source.
 */
package com.cyvaza.nile.ui.activitys.message.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.CustomCircleImageView;

public class ContactItemViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private ContactItemViewBinder.ViewHolder target;

  @UiThread
  public ContactItemViewBinder$ViewHolder_ViewBinding(ContactItemViewBinder.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view has another type.
    target.avatarBg = Utils.findRequiredViewAsType(source, R.id.avatar_bg, "field 'avatarBg'", CustomCircleImageView.class);
    target.avatarText = Utils.findRequiredViewAsType(source, R.id.avatar_text, "field 'avatarText'", TextView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactItemViewBinder.ViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarBg = null;
    target.avatarText = null;
    target.nickname = null;
  }
}
