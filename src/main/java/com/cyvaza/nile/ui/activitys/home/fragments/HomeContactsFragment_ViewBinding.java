/*
 * Assigns the fragment's IndexableLayout and routes clicks on the btn_add_contact view to
 * onClickSearch. That view is kept in a field so unbind can detach it.
 */
package com.cyvaza.nile.ui.activitys.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;

import me.yokeyword.indexablerv.IndexableLayout;

/**
 * Binds the contact list of HomeContactsFragment and the button that opens the search.
 */
public class HomeContactsFragment_ViewBinding implements Unbinder {
  private HomeContactsFragment target;

  private View addContactView;

  /**
   * Only the two-argument form exists, since a fragment has no window. The caller passes the
   * fragment's own inflated view as source.
   */
  @UiThread
  public HomeContactsFragment_ViewBinding(final HomeContactsFragment target, View source) {
    this.target = target;

    View view;
    target.mIndexableLayout = Utils.findRequiredViewAsType(source, R.id.indexable_layout, "field 'mIndexableLayout'", IndexableLayout.class);
    // The button with id btn_add_contact runs onClickSearch, not a handler named after that id.
    view = Utils.findRequiredView(source, R.id.btn_add_contact, "method 'onClickSearch'");
    addContactView = view;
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
    HomeContactsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once this field is nulled, the fragment must not touch mIndexableLayout until it binds
    // again.
    target.mIndexableLayout = null;

    addContactView.setOnClickListener(null);
    addContactView = null;
  }
}
