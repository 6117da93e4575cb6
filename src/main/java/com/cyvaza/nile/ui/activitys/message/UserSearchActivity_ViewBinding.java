/*
 * Binds UserSearchActivity's edit box, result list and search layout by id, and clears those
 * fields in unbind. unbind throws if it is called a second time.
 */
package com.cyvaza.nile.ui.activitys.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.CustomRecyclerView;

public class UserSearchActivity_ViewBinding implements Unbinder {
  private UserSearchActivity target;

  @UiThread
  public UserSearchActivity_ViewBinding(UserSearchActivity target) {
    // Looks up the ids in the window's decor view, which covers the activity's full hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSearchActivity_ViewBinding(UserSearchActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or, for typed fields, if the view has another class.
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mEditView'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CustomRecyclerView.class);
    target.mSearchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'mSearchLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSearchActivity target = this.target;
    // A null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditView = null;
    target.mRecyclerView = null;
    target.mSearchLayout = null;
  }
}
