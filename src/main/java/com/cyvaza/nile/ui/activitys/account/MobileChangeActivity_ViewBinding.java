/*
 * Connects a MobileChangeActivity to its layout. The constructor finds the mobile input, the code
 * input and the get-code button by resource id and stores them in the activity's fields. It then
 * attaches click listeners that call the activity's onClickGetMobileCode and onClickBind. The two
 * clicked views are also kept in fields here so that unbind can detach their listeners later.
 * Binding needs the layout to be in place already, and unbind may be called only once per binding.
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

public class MobileChangeActivity_ViewBinding implements Unbinder {
  private MobileChangeActivity target;

  private View view2131624169;

  private View view2131624076;

  @UiThread
  public MobileChangeActivity_ViewBinding(MobileChangeActivity target) {
    // Searches the activity's whole window starting from its decor view, so the content layout
    // must already be set; otherwise the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileChangeActivity_ViewBinding(final MobileChangeActivity target, View source) {
    this.target = target;

    View view;
    target.mMobileView = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mMobileView'", EditText.class);
    target.mMobileCodeView = Utils.findRequiredViewAsType(source, R.id.mobile_code, "field 'mMobileCodeView'", EditText.class);
    // The get-code button is looked up once and used twice: it is cast to MobileCodeTextView for
    // the activity's field and kept as a plain View so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.btn_get_mobile_code, "field 'mMobileCodeGetView' and method 'onClickGetMobileCode'");
    target.mMobileCodeGetView = Utils.castView(view, R.id.btn_get_mobile_code, "field 'mMobileCodeGetView'", MobileCodeTextView.class);
    view2131624169 = view;
    // ButterKnife's debouncing listener forwards a click to doClick and ignores further clicks
    // that arrive in quick succession, so a double tap sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGetMobileCode();
      }
    });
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
    MobileChangeActivity target = this.target;
    // A second call finds target already null and fails here, instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMobileView = null;
    target.mMobileCodeView = null;
    target.mMobileCodeGetView = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so these views no
    // longer keep it reachable.
    view2131624169.setOnClickListener(null);
    view2131624169 = null;
    view2131624076.setOnClickListener(null);
    view2131624076 = null;
  }
}
