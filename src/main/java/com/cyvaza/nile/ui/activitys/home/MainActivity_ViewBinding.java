package com.cyvaza.nile.ui.activitys.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View tabMessageView;
  private View tabContactsView;
  private View tabMineView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.home_message, "field 'mTabMessageView' and method 'onClickMessage'");
    target.mTabMessageView = view;
    tabMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickMessage(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_contacts, "field 'mTabContactsView' and method 'onClickContacts'");
    target.mTabContactsView = view;
    tabContactsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickContacts(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_mine, "field 'mTabMineView' and method 'onClickMine'");
    target.mTabMineView = view;
    tabMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickMine(clickedView);
      }
    });
    target.mUnreadView = Utils.findRequiredViewAsType(source, R.id.unread_num_text, "field 'mUnreadView'", TextView.class);
    target.mUnreadPoint = Utils.findRequiredView(source, R.id.unread_point, "field 'mUnreadPoint'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabMessageView = null;
    target.mTabContactsView = null;
    target.mTabMineView = null;
    target.mUnreadView = null;
    target.mUnreadPoint = null;

    tabMessageView.setOnClickListener(null);
    tabMessageView = null;
    tabContactsView.setOnClickListener(null);
    tabContactsView = null;
    tabMineView.setOnClickListener(null);
    tabMineView = null;
  }
}
