/*
 * Connects SettingActivity to its layout. Four views are looked up and stored in the activity's
 * fields, and nine clickable views get listeners that call the matching handler methods. Every
 * lookup is required, so the layout must contain each id. Each clickable view is also kept in a
 * field of this binding so that unbind can detach its listener and drop the reference; unbind may
 * run once, clearing the target first and throwing on a second call.
 */
package com.cyvaza.nile.ui.activitys.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.CustomImageView;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private SettingActivity target;

  private View view2131624109;

  private View view2131624108;

  private View view2131624098;

  private View view2131624097;

  private View view2131624100;

  private View view2131624107;

  private View view2131624102;

  private View view2131624103;

  private View view2131624104;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so lookups cover the activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Field bindings come first and set the activity's view fields by id and expected type.
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", CustomImageView.class);
    target.mNicknameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNicknameView'", TextView.class);
    target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhoneView'", TextView.class);
    target.mMessageSwitchButton = Utils.findRequiredViewAsType(source, R.id.setting_switch_button, "field 'mMessageSwitchButton'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.setting_logout, "method 'onClickLogout'");
    view2131624109 = view;
    // Debounced listeners forward each click to the activity; unbind removes the listener again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_about, "method 'onClickAbout'");
    view2131624108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_edit_username, "method 'onClickEditUsername'");
    view2131624098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditUsername();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_avatar_layout, "method 'onClickSettingAvatar'");
    view2131624097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSettingAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_mobile_layout, "method 'onClickMobile'");
    view2131624100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMobile();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_check_update, "method 'onClickCheckUpdate'");
    view2131624107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckUpdate();
      }
    });
    // The three share views all route to onClickShare and pass the clicked view, whose id selects
    // the share target.
    view = Utils.findRequiredView(source, R.id.setting_share_qq, "method 'onClickShare'");
    view2131624102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_share_wechat, "method 'onClickShare'");
    view2131624103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_share_weibo, "method 'onClickShare'");
    view2131624104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields, then detaches every click listener so the views no longer
    // call into the activity.
    target.mAvatarView = null;
    target.mNicknameView = null;
    target.mPhoneView = null;
    target.mMessageSwitchButton = null;

    view2131624109.setOnClickListener(null);
    view2131624109 = null;
    view2131624108.setOnClickListener(null);
    view2131624108 = null;
    view2131624098.setOnClickListener(null);
    view2131624098 = null;
    view2131624097.setOnClickListener(null);
    view2131624097 = null;
    view2131624100.setOnClickListener(null);
    view2131624100 = null;
    view2131624107.setOnClickListener(null);
    view2131624107 = null;
    view2131624102.setOnClickListener(null);
    view2131624102 = null;
    view2131624103.setOnClickListener(null);
    view2131624103 = null;
    view2131624104.setOnClickListener(null);
    view2131624104 = null;
  }
}
