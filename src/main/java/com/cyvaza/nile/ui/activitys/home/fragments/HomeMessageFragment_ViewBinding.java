/*
 * Assigns the toolbar, the tab strip, the pager and the new-message text view of a
 * HomeMessageFragment from its inflated view. Clicks on that text view are routed to
 * onClickLoadNewMsg. unbind nulls all four fields and removes the listener; it must run only once,
 * as a second call throws.
 */
package com.cyvaza.nile.ui.activitys.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.CustomToolbar;

/**
 * Binds the toolbar, tabs, pager and new-message button of HomeMessageFragment.
 */
public class HomeMessageFragment_ViewBinding implements Unbinder {
  private HomeMessageFragment target;

  private View loadNewMsgView;

  @UiThread
  public HomeMessageFragment_ViewBinding(final HomeMessageFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the error message
    // names the field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // One view is both the mBtnLoadNewMsg field and the click target that loads new messages.
    view = Utils.findRequiredView(source, R.id.btn_load_new_msg, "field 'mBtnLoadNewMsg' and method 'onClickLoadNewMsg'");
    // castView checks that the view already found is a TextView, so the one lookup serves both the
    // field and the listener.
    target.mBtnLoadNewMsg = Utils.castView(view, R.id.btn_load_new_msg, "field 'mBtnLoadNewMsg'", TextView.class);
    loadNewMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoadNewMsg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    // The fragment's field is cleared here, while loadNewMsgView below still holds the same view
    // until its listener is gone.
    target.mBtnLoadNewMsg = null;

    loadNewMsgView.setOnClickListener(null);
    loadNewMsgView = null;
  }
}
