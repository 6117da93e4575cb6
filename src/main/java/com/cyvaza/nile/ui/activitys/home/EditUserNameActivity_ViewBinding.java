package com.cyvaza.nile.ui.activitys.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;

public class EditUserNameActivity_ViewBinding implements Unbinder {
  private EditUserNameActivity target;

  @UiThread
  public EditUserNameActivity_ViewBinding(EditUserNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditUserNameActivity_ViewBinding(EditUserNameActivity target, View source) {
    this.target = target;

    target.mUsernameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsernameView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsernameView = null;
  }
}
