/*
 * Base for dialogs that slide up from the bottom edge: the constructor fixes the window to full
 * width, content height, a transparent background and a bottom animation, and subclasses supply
 * only the layout.
 */
package com.cyvaza.nile.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.cyvaza.nile.R;

public abstract class BaseBottomDialog extends Dialog {

    public BaseBottomDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Calls the subclass override from inside this constructor, before subclass fields are
        // initialized, so getContentLayout must return a constant.
        setContentView(getContentLayout());
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
    }

    @LayoutRes
    protected abstract int getContentLayout();
}
