package com.cyvaza.nile.ui.activitys.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.CustomImageView;

/**
 * Connects HomeMineFragment's three profile views and its invite button from a source view, and
 * undoes this on unbind. The button's debounced click calls onClickShareInvite. Unbind detaches
 * that listener and nulls every reference, and a second unbind throws.
 */
public class HomeMineFragment_ViewBinding implements Unbinder {
  private HomeMineFragment target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View shareInviteView;

  @UiThread
  public HomeMineFragment_ViewBinding(final HomeMineFragment target, View source) {
    this.target = target;

    target.mNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickname'", TextView.class);
    target.mUserid = Utils.findRequiredViewAsType(source, R.id.userid, "field 'mUserid'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CustomImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.share_invite, "method 'onClickShareInvite'");
    shareInviteView = view;
    // The debouncing listener drops a click that comes too soon after the previous one, so fast
    // repeated taps do not start the invite flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShareInvite();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNickname = null;
    target.mUserid = null;
    target.mAvatar = null;

    // Detaching the listener lets the view stop holding a reference to the fragment after unbind.
    shareInviteView.setOnClickListener(null);
    shareInviteView = null;
  }
}
