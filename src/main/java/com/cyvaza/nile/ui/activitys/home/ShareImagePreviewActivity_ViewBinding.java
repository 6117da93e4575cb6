/*
 * Binds the preview ImageView to ShareImagePreviewActivity and routes clicks on the change button
 * to onClickChangeShareImage through a debounced listener. The button view is kept so that unbind
 * can remove its listener. unbind clears the target and the image field, and throws if called a
 * second time.
 */
package com.cyvaza.nile.ui.activitys.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;

public class ShareImagePreviewActivity_ViewBinding implements Unbinder {
  private ShareImagePreviewActivity target;

  /**
   * Holds the change button so that unbind can remove its listener.
   */
  private View view2131624111;

  @UiThread
  public ShareImagePreviewActivity_ViewBinding(ShareImagePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareImagePreviewActivity_ViewBinding(final ShareImagePreviewActivity target,
      View source) {
    this.target = target;

    View view;
    target.mShareImageView = Utils.findRequiredViewAsType(source, R.id.share_image_preview, "field 'mShareImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.change_share_image, "method 'onClickChangeShareImage'");
    view2131624111 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChangeShareImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareImagePreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareImageView = null;

    view2131624111.setOnClickListener(null);
    view2131624111 = null;
  }
}
