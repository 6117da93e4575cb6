/*
 * Fills AboutActivity's mAppVersionView and sends clicks on the about_logo view to onClickLogo.
 * unbind nulls the field and removes the listener, and it throws if called a second time.
 */
package com.cyvaza.nile.ui.activitys.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;

/**
 * Binds the version text of AboutActivity and the logo that counts taps.
 */
public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View aboutLogoView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.mAppVersionView = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'mAppVersionView'", TextView.class);
    // The logo is not stored on the activity. Only this binding keeps it, in aboutLogoView, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.about_logo, "method 'onClickLogo'");
    aboutLogoView = view;
    // The debouncing listener drops a repeated click delivered before the main thread re-enables
    // clicks, so two taps in one frame reach onClickLogo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppVersionView = null;

    aboutLogoView.setOnClickListener(null);
    aboutLogoView = null;
  }
}
