/*
 * Binds MobileBindActivity's view fields from a root view and attaches debouncing listeners that
 * call onClickGetMobileCode and onClickBind. All lookups happen in the constructor. unbind clears
 * the fields and listeners and works only once; a second call throws IllegalStateException.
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

public class MobileBindActivity_ViewBinding implements Unbinder {
  private MobileBindActivity target;

  /**
   * Kept so unbind can remove the get-code button's listener.
   */
  private View view2131624169;

  /**
   * Kept so unbind can remove the bind button's listener.
   */
  private View view2131624076;

  @UiThread
  public MobileBindActivity_ViewBinding(MobileBindActivity target) {
    // Root is the window's decor view, so this must run after the content layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileBindActivity_ViewBinding(final MobileBindActivity target, View source) {
    this.target = target;

    View view;
    target.mMobileView = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mMobileView'", EditText.class);
    target.mMobileCodeView = Utils.findRequiredViewAsType(source, R.id.mobile_code, "field 'mMobileCodeView'", EditText.class);
    // Fetched as a View first because it serves as both a field and a click target; castView then
    // checks the widget type.
    view = Utils.findRequiredView(source, R.id.btn_get_mobile_code, "field 'mMobileCodeGetView' and method 'onClickGetMobileCode'");
    target.mMobileCodeGetView = Utils.castView(view, R.id.btn_get_mobile_code, "field 'mMobileCodeGetView'", MobileCodeTextView.class);
    view2131624169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGetMobileCode();
      }
    });
    // The bind button only triggers a method and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.btn_bind, "method 'onClickBind'");
    view2131624076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBind();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileBindActivity target = this.target;
    // The target is cleared below, so this check rejects a second unbind.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mMobileView = null;
    target.mMobileCodeView = null;
    target.mMobileCodeGetView = null;

    view2131624169.setOnClickListener(null);
    view2131624169 = null;
    view2131624076.setOnClickListener(null);
    view2131624076 = null;
  }
}
