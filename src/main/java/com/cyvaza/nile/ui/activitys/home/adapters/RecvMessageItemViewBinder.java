/*
 * Binds received messages to list rows. onCreateViewHolder inflates the row layout, the holder's
 * constructor binds its views, and onBindViewHolder then fills those views from a MessageEntity.
 * Taps on the more, share and favorite views go to the click listener given at construction, along
 * with the row's message. After each bind, the optional bind listener is told which message was
 * shown. The click listener is called without a null check, while the bind listener is checked for
 * null.
 */
package com.cyvaza.nile.ui.activitys.home.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.multitype.BaseItemViewBinder;
import com.cyvaza.nile.common.widget.CustomCircleImageView;
import com.cyvaza.nile.common.widget.CustomImageView;
import com.cyvaza.nile.core.bo.EmotionInfo;
import com.cyvaza.nile.core.bo.MessageEntity;
import com.cyvaza.nile.helpers.TimeHelper;

public class RecvMessageItemViewBinder extends BaseItemViewBinder<MessageEntity, RecvMessageItemViewBinder.ViewHolder> {

    /**
     * Receives the three button taps; both listeners are set only in the constructor.
     */
    OnRecvMessageClickListener mClickListener;
    OnRecvMessageBindViewListener mBindViewListener;

    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.message_more)
        View moreView;
        @BindView(R.id.message_share)
        View shareView;
        @BindView(R.id.message_favorite)
        View favoriteView;
        @BindView(R.id.message_favorite_icon)
        ImageView favoriteIcon;

        @BindView(R.id.avatar_bg)
        CustomCircleImageView avatarBg;
        @BindView(R.id.avatar)
        CustomImageView avatar;
        @BindView(R.id.nickname)
        TextView nickname;
        @BindView(R.id.message_content)
        TextView content;
        @BindView(R.id.message_time)
        TextView time;
        @BindView(R.id.unread_point)
        View unreadPoint;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView; they stay null until this runs.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnRecvMessageClickListener{
        void onClickMore(MessageEntity msgEntity);
        void onClickShare(MessageEntity msgEntity);
        void onClickFavorite(MessageEntity msgEntity);
    }

    public interface OnRecvMessageBindViewListener{
        void onRecvMessageBindView(MessageEntity msgEntity);
    }

    public RecvMessageItemViewBinder(OnRecvMessageClickListener listener, OnRecvMessageBindViewListener bindViewListener){
        mClickListener = listener;
        mBindViewListener = bindViewListener;
    }

    @NonNull
    @Override
    protected RecvMessageItemViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.list_message_recv_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecvMessageItemViewBinder.ViewHolder holder, @NonNull final MessageEntity item) {
        // Listeners are set again on every bind, so a recycled row reports the message it now
        // shows, captured as the final item.
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClickMore(item);
            }
        });
        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClickShare(item);
            }
        });
        holder.favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClickFavorite(item);
            }
        });

        // Received rows keep the circle background hidden.
        holder.avatarBg.setVisibility(View.INVISIBLE);

        EmotionInfo emotionInfo = item.getEmoticonInfo();
        // The avatar comes from the message's emotion info; with none, "" is passed so load is
        // never given null.
        String avatarImg = emotionInfo == null ? "": emotionInfo.getUrl();
        holder.avatar.load(avatarImg);
        // A null or empty sender name falls back to a fixed placeholder label.
        holder.nickname.setText(TextUtils.isEmpty(item.getSendName()) ? "匿名好友" : item.getSendName());
        holder.content.setText(item.getText());
        holder.time.setText(TimeHelper.listTime(item.getFirstTime()));
        // Only isRead == 1 hides the unread dot; 0 or any other value shows it, and setting
        // visibility in both branches stops a recycled row keeping stale state.
        if(item.getIsRead() == 1){
            holder.unreadPoint.setVisibility(View.GONE);
        }else{
            holder.unreadPoint.setVisibility(View.VISIBLE);
        }
        // Only isFavorites == 1 selects the favorite icon.
        holder.favoriteIcon.setSelected(item.getIsFavorites() == 1);
        // Called last, so the listener runs after the row is fully bound.
        if(mBindViewListener != null){
            mBindViewListener.onRecvMessageBindView(item);
        }
    }
}
