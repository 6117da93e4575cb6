/*
 * Puts SelectUserActivity's IndexableLayout into mIndexableLayout and sends clicks on the search
 * view to onClickSearch. unbind nulls the field and detaches the listener.
 */
package com.cyvaza.nile.ui.activitys.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;

import me.yokeyword.indexablerv.IndexableLayout;

/**
 * Binds the contact list of SelectUserActivity and its search entry.
 */
public class SelectUserActivity_ViewBinding implements Unbinder {
  private SelectUserActivity target;

  private View searchView;

  @UiThread
  public SelectUserActivity_ViewBinding(SelectUserActivity target) {
    // The one-argument form searches the decor view, so the activity's layout must be set before
    // this constructor is used.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectUserActivity_ViewBinding(final SelectUserActivity target, View source) {
    this.target = target;

    View view;
    target.mIndexableLayout = Utils.findRequiredViewAsType(source, R.id.indexable_layout, "field 'mIndexableLayout'", IndexableLayout.class);
    view = Utils.findRequiredView(source, R.id.search, "method 'onClickSearch'");
    searchView = view;
    // Debounced: a second click delivered before clicks are re-enabled on the main thread is
    // ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectUserActivity target = this.target;
    // Guards against a second unbind, which would otherwise reach the already nulled searchView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndexableLayout = null;

    searchView.setOnClickListener(null);
    searchView = null;
  }
}
