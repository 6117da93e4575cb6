/*
 * Draws one emotion per row by loading its URL into the image, and forwards a tap on the row to
 * the listener passed in at construction.
 */
package com.cyvaza.nile.ui.activitys.message.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.multitype.BaseItemViewBinder;
import com.cyvaza.nile.common.widget.CustomImageView;
import com.cyvaza.nile.core.bo.EmotionInfo;

/**
 * 表情Item
 */
public class EmotionItemViewBinder extends BaseItemViewBinder<EmotionInfo, EmotionItemViewBinder.ViewHolder> {

    public interface OnEmotionItemClickListener {
        void onEmotionItemClick(EmotionInfo item);
    }

    /**
     * Called on every row tap without a null check, so the listener given to the constructor must
     * not be null.
     */
    private OnEmotionItemClickListener mItemClickListener;

    public EmotionItemViewBinder(OnEmotionItemClickListener listener) {
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_message_emotion_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final EmotionInfo item) {
        // The listener is reset on each bind, so a reused holder reports the emotion it now shows
        // rather than an earlier one.
        holder.image.loadEmotion(item.getUrl());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onEmotionItemClick(item);
            }
        });
    }

    /**
     * Holder whose image field is filled by ButterKnife.bind in its constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.emotion_iamge)
        CustomImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
