/*
 * Looks up the share-card views of HomeMessageRecvFragment in a source view and stores them in the
 * fragment's fields, on top of the fields that its superclass binding fills. The constructor binds
 * the superclass fields first and then the fields here, and unbind clears them in the reverse
 * order.
 */
package com.cyvaza.nile.ui.activitys.home.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.base.BaseRefreshableRecyclerFragment_ViewBinding;

public class HomeMessageRecvFragment_ViewBinding extends BaseRefreshableRecyclerFragment_ViewBinding {
  /**
   * Holds the fragment from construction until unbind and is null afterwards, which is how a
   * second unbind is detected.
   */
  private HomeMessageRecvFragment target;

  @UiThread
  public HomeMessageRecvFragment_ViewBinding(HomeMessageRecvFragment target, View source) {
    // Lets the base binding fill its own fields before the fragment-specific ones are looked up.
    super(target, source);

    this.target = target;

    target.mShareImageLayout = Utils.findRequiredView(source, R.id.share_image_layout, "field 'mShareImageLayout'");
    target.mShareImageBottomLayout = Utils.findRequiredView(source, R.id.share_image_bottom_layout, "field 'mShareImageBottomLayout'");
    target.mShareTextLayout = Utils.findRequiredView(source, R.id.share_text_layout, "field 'mShareTextLayout'");
    target.mShareTextView = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'mShareTextView'", TextView.class);
    target.mImageQrcodeView = Utils.findRequiredViewAsType(source, R.id.image_qrcode, "field 'mImageQrcodeView'", ImageView.class);
    target.mShareNameView = Utils.findRequiredViewAsType(source, R.id.share_name, "field 'mShareNameView'", TextView.class);
    target.mShareNameIdView = Utils.findRequiredViewAsType(source, R.id.share_name_id, "field 'mShareNameIdView'", TextView.class);
    target.mShareTitleView = Utils.findRequiredViewAsType(source, R.id.share_image_title, "field 'mShareTitleView'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeMessageRecvFragment target = this.target;
    // A second call to unbind fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareImageLayout = null;
    target.mShareImageBottomLayout = null;
    target.mShareTextLayout = null;
    target.mShareTextView = null;
    target.mImageQrcodeView = null;
    target.mShareNameView = null;
    target.mShareNameIdView = null;
    target.mShareTitleView = null;

    // Runs after the local fields are cleared, so the base class releases its views last.
    super.unbind();
  }
}
