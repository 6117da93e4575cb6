/*
 * Finds the emotion row's image view (id emotion_iamge) and stores it in the holder. unbind nulls
 * it, and throws if the bindings were already cleared.
 */
package com.cyvaza.nile.ui.activitys.message.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.CustomImageView;

public class EmotionItemViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private EmotionItemViewBinder.ViewHolder target;

  @UiThread
  public EmotionItemViewBinder$ViewHolder_ViewBinding(EmotionItemViewBinder.ViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout lacks the id or the view is not a CustomImageView.
    target.image = Utils.findRequiredViewAsType(source, R.id.emotion_iamge, "field 'image'", CustomImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmotionItemViewBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
