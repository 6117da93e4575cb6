/*
 * Bottom sheet offering to share the user as an image or as a link. It reuses the share dialog
 * layout, replaces its rows with a single share_user_layout view, and shows the given title next
 * to the stored avatar; either choice closes the sheet and then notifies the listener.
 */
package com.cyvaza.nile.common.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.CustomImageView;
import com.cyvaza.nile.core.sp.UserInfoSp;

public class ShareUserDialog extends BaseBottomDialog {

    private OnShareUserClickListener mClickListener;

    /**
     * The listener must be non-null: both click handlers call it without a check.
     */
    public ShareUserDialog(@NonNull Context context, String title, OnShareUserClickListener listener) {
        super(context);
        mClickListener = listener;
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout itemContainer = (LinearLayout) findViewById(R.id.item_container);
        // Empties the container from share_dialog_layout so only the user view remains.
        itemContainer.removeAllViews();

        View shareView = LayoutInflater.from(context)
                .inflate(R.layout.share_user_layout, itemContainer, false);
        itemContainer.addView(shareView);

        shareView.findViewById(R.id.share_user_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mClickListener.onClickImage();
            }
        });

        shareView.findViewById(R.id.share_user_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mClickListener.onClickLink();
            }
        });

        CustomImageView avatar = (CustomImageView) shareView.findViewById(R.id.share_user_link_avatar);
        TextView textView = (TextView) shareView.findViewById(R.id.share_user_link_text);
        textView.setText(title);
        // The avatar comes from UserInfoSp, not from the constructor arguments.
        avatar.load(UserInfoSp.getInstance().getAvatar());
    }

    @Override
    protected int getContentLayout() {
        return R.layout.share_dialog_layout;
    }

    /**
     * Receives which option was picked, after the dialog has already been dismissed.
     */
    public interface OnShareUserClickListener {
        void onClickLink();

        void onClickImage();
    }
}
