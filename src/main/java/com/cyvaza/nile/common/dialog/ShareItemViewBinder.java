/*
 * Binds share items into rows. onCreateViewHolder inflates the item layout and looks up its icon
 * and label once. onBindViewHolder fills them from the item and sets a click listener that hands
 * the tapped item to the listener given at construction.
 */
package com.cyvaza.nile.common.dialog;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.multitype.BaseItemViewBinder;

/**
 * One share target in a share sheet row: its icon over its label. A tap reports the item.
 */
public class ShareItemViewBinder extends BaseItemViewBinder<ShareItem, ShareItemViewBinder.ViewHolder> {

    public interface OnShareItemClickListener {
        void onShareItemClick(ShareItem item);
    }

    /**
     * May be null, and taps then do nothing.
     */
    private final OnShareItemClickListener mListener;

    public ShareItemViewBinder(OnShareItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.common_share_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final ShareItem item) {
        holder.icon.setImageResource(item.icon);
        holder.text.setText(item.text);
        // Set anew on every bind, so a recycled row reports the item it now shows, not the one it
        // first held.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShareItemClick(item);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, not on every bind.
            icon = (ImageView) itemView.findViewById(R.id.common_share_item_icon);
            text = (TextView) itemView.findViewById(R.id.common_share_item_text);
        }
    }
}
