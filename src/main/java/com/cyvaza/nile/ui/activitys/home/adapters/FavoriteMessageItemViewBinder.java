/*
 * Binds one row of the favourite-messages list. Each row shows the message's emoticon image as the
 * avatar, the sender name or a fixed anonymous label, the text and a formatted time. Taps on its
 * favourite control go to the listener given at construction. ButterKnife injects the views into
 * the holder through the matching _ViewBinding class.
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

public class FavoriteMessageItemViewBinder extends BaseItemViewBinder<MessageEntity, FavoriteMessageItemViewBinder.ViewHolder> {

    public interface OnFavoriteMessageClickListener {
        void onClickFavorite(MessageEntity message);
    }

    OnFavoriteMessageClickListener mClickListener;

    public FavoriteMessageItemViewBinder(OnFavoriteMessageClickListener listener) {
        mClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.list_message_favorite_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final MessageEntity item) {
        // The listener captures this bind's item, so a recycled holder reports the message it
        // currently shows.
        holder.favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mClickListener.onClickFavorite(item);
            }
        });
        // INVISIBLE hides the circle but keeps its space in the layout.
        holder.avatarBg.setVisibility(View.INVISIBLE);

        EmotionInfo emoticonInfo = item.getEmoticonInfo();
        // When the message has no emoticon info, an empty URL is passed to load.
        String url = emoticonInfo == null ? "" : emoticonInfo.getUrl();
        holder.avatar.load(url);
        // A null or empty sender name falls back to the fixed anonymous-friend label.
        holder.nickname.setText(TextUtils.isEmpty(item.getSendName()) ? "匿名好友" : item.getSendName());
        holder.content.setText(item.getText());

        // The time shown is the message's first time, formatted by TimeHelper.listTime.
        holder.time.setText(TimeHelper.listTime(item.getFirstTime()));
        // These rows never show the unread dot, and the favourite icon is always drawn selected,
        // whatever the message's own state.
        holder.unreadPoint.setVisibility(View.GONE);
        holder.favoriteIcon.setSelected(true);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.message_favorite)      View favoriteView;
        @BindView(R.id.message_favorite_icon) ImageView favoriteIcon;
        @BindView(R.id.avatar_bg)             CustomCircleImageView avatarBg;
        @BindView(R.id.avatar)                CustomImageView avatar;
        @BindView(R.id.nickname)              TextView nickname;
        @BindView(R.id.message_content)       TextView content;
        @BindView(R.id.message_time)          TextView time;
        @BindView(R.id.unread_point)          View unreadPoint;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields through
            // FavoriteMessageItemViewBinder$ViewHolder_ViewBinding; the returned Unbinder is not
            // kept.
            ButterKnife.bind(this, itemView);
        }

    }

}
