/*
 * Binds ForgetPasswordActivity's view fields from a root view. It also wires the get-code and
 * complete buttons to the activity's click handlers through debouncing listeners. The constructor
 * does every lookup. unbind nulls the fields and listeners and may run only once; a second call
 * throws IllegalStateException.
 */
package com.cyvaza.nile.ui.activitys.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.MobileCodeTextView;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  /**
   * Holds the get-code button so unbind can detach its listener.
   */
  private View view2131624169;

  /**
   * Holds the complete button for the same reason.
   */
  private View view2131624070;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Uses the activity window's decor view as the root, so the content layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mMobileView = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mMobileView'", EditText.class);
    target.mMobileCodeView = Utils.findRequiredViewAsType(source, R.id.mobile_code, "field 'mMobileCodeView'", EditText.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", EditText.class);
    // Looked up as a plain View because it is both a bound field and a click target. castView then
    // checks it is a MobileCodeTextView.
    view = Utils.findRequiredView(source, R.id.btn_get_mobile_code, "field 'mMobileCodeGetView' and method 'onClickGetMobileCode'");
    target.mMobileCodeGetView = Utils.castView(view, R.id.btn_get_mobile_code, "field 'mMobileCodeGetView'", MobileCodeTextView.class);
    view2131624169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGetMobileCode();
      }
    });
    // The complete button is only a click target, so no field is assigned for it.
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onClickComplete'");
    view2131624070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickComplete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // target is nulled just below, so a repeated unbind stops here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mMobileView = null;
    target.mMobileCodeView = null;
    target.mPasswordView = null;
    target.mMobileCodeGetView = null;

    view2131624169.setOnClickListener(null);
    view2131624169 = null;
    view2131624070.setOnClickListener(null);
    view2131624070 = null;
  }
}
