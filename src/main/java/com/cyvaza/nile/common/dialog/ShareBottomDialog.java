/*
 * Bottom sheet listing share targets as horizontally scrolling rows. The type chosen at
 * construction decides which ShareItem lists become rows; each row gets its own ShareAdapter, and
 * a tapped item closes the dialog before being passed to the optional external listener.
 */
package com.cyvaza.nile.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.UserInfoBiz;
import com.cyvaza.nile.common.widget.CustomRecyclerView;

import java.util.List;

import me.drakeet.multitype.Items;

public class ShareBottomDialog extends BaseBottomDialog implements ShareItemViewBinder.OnShareItemClickListener {

    public static final int TYPE_SHARE = 0;
    public static final int TYPE_SHARE_USER = 1;
    public static final int TYPE_SHARE_MORE = 2;

    private ShareItemViewBinder.OnShareItemClickListener mItemClickListener;
    private int mDialogShareType = TYPE_SHARE;

    /**
     * super(context) has already set share_dialog_layout, so the views exist; the type must be
     * stored before bindView reads it.
     */
    public ShareBottomDialog(@NonNull Context context, int dialogShareType) {
        super(context);
        mDialogShareType = dialogShareType;
        bindView();
    }

    /**
     * Can be set after construction, since the listener is read only when an item is clicked.
     */
    public void setOnShareItemClickListener(ShareItemViewBinder.OnShareItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.share_dialog_layout;
    }

    public static ShareBottomDialog createShare(Activity activity) {
        return new ShareBottomDialog(activity, TYPE_SHARE);
    }

    public static ShareBottomDialog createShareUser(Activity activity) {
        return new ShareBottomDialog(activity, TYPE_SHARE_USER);
    }

    public static ShareBottomDialog createShareMore(Activity activity) {
        return new ShareBottomDialog(activity, TYPE_SHARE_MORE);
    }

    @Override
    public void show() {
        // Shows the window first, then calls UserInfoBiz.preLoadAvatar().
        super.show();
        UserInfoBiz.preLoadAvatar();
    }

    public void bindView() {
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout itemContainer = (LinearLayout) findViewById(R.id.item_container);
        // Clearing first means a repeated bindView rebuilds the rows instead of appending
        // duplicates.
        itemContainer.removeAllViews();

        if(mDialogShareType == TYPE_SHARE){
            addItem(ShareItem.getShareList());
        } else if(mDialogShareType == TYPE_SHARE_USER){
            addItem(ShareItem.getShareUserList());
        } else {
            // Any type other than the two above, TYPE_SHARE_MORE included, retitles the sheet and
            // shows two rows: share targets, then the DELETE, REPORT and BLACK actions.
            TextView shareTitle = (TextView) findViewById(R.id.share_title);
            shareTitle.setText(R.string.more);
            addItem(ShareItem.getShareList());
            addItem(ShareItem.getActionList());
        }
    }

    private void addItem(List<ShareItem> items) {
        LinearLayout itemContainer = (LinearLayout) findViewById(R.id.item_container);
        Context context = getContext();
        // Inflated with attachToRoot false so the container's layout params apply, then added
        // explicitly below.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.share_dialog_item_layout, itemContainer, false);
        CustomRecyclerView customRecyclerView = (CustomRecyclerView) v.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        customRecyclerView.setLayoutManager(layoutManager);
        itemContainer.addView(v);
        // This dialog is the adapter's listener, so taps route through onShareItemClick.
        ShareAdapter shareAdapter = new ShareAdapter(this);
        shareAdapter.setContentItems(new Items(items));
        customRecyclerView.setAdapter(shareAdapter);
    }

    @Override
    public void onShareItemClick(ShareItem item) {
        // Dismisses before forwarding, so the sheet closes even when no listener is set.
        dismiss();
        if (mItemClickListener != null) {
            mItemClickListener.onShareItemClick(item);
        }
    }
}
