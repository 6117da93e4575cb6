/*
 * Fills the two view fields of a BaseRefreshableRecyclerFragment from its view and clears them
 * again in unbind. The fragment's ButterKnife.bind creates it, and onDestroyView calls unbind.
 */
package com.cyvaza.nile.common.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.CustomRecyclerView;

/**
 * Binds the refresh layout and the list of a BaseRefreshableRecyclerFragment; subclass bindings
 * extend this one.
 */
public class BaseRefreshableRecyclerFragment_ViewBinding implements Unbinder {
  private BaseRefreshableRecyclerFragment target;

  @UiThread
  public BaseRefreshableRecyclerFragment_ViewBinding(BaseRefreshableRecyclerFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type, and names the field in the
    // message.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CustomRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseRefreshableRecyclerFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
