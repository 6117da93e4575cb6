/*
 * Binds when constructed and undoes the binding in unbind. The views found are held in fields only
 * so that unbind can remove their listeners and drop them. The target activity is kept until
 * unbind clears it, and that also marks the binding as spent.
 */
package com.cyvaza.nile.ui.activitys.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;

/**
 * Connects the four login buttons and the agreement link of LoginActivity to its handlers.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginQqView;

  private View loginWeixinView;

  private View loginWeiboView;

  private View loginMobileView;

  private View loginProxyView;

  /**
   * Searches the whole window's decor view, so the activity's content must already be set, or
   * findRequiredView throws for the missing ids.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The four login buttons share one handler, which branches on the clicked view's id.
    view = Utils.findRequiredView(source, R.id.login_qq, "method 'onClickLogin'");
    // Kept so that unbind can clear this button's listener later.
    loginQqView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the main thread has
    // re-enabled clicks, so a fast double tap calls onClickLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_weixin, "method 'onClickLogin'");
    loginWeixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_weibo, "method 'onClickLogin'");
    loginWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_mobile, "method 'onClickLogin'");
    loginMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin(p0);
      }
    });
    // The login_proxy view is the agreement link. Its handler takes no view argument.
    view = Utils.findRequiredView(source, R.id.login_proxy, "method 'onClickProtocol'");
    loginProxyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProtocol();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops the references these views hold to the activity through the
    // anonymous listener classes.
    loginQqView.setOnClickListener(null);
    loginQqView = null;
    loginWeixinView.setOnClickListener(null);
    loginWeixinView = null;
    loginWeiboView.setOnClickListener(null);
    loginWeiboView = null;
    loginMobileView.setOnClickListener(null);
    loginMobileView = null;
    loginProxyView.setOnClickListener(null);
    loginProxyView = null;
  }
}
