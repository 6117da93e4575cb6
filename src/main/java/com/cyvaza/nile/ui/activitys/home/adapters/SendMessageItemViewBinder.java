/*
 * Fills sent-message rows from a MessageEntity. For send type 2, the avatar is a colored circle
 * with the contact name's first character. For other types, the row shows the recipient user's
 * avatar and nickname, or a stored color and avatar index when no user info is attached. Tapping
 * the delete view reports to the listener if one is set. Tapping the row opens SendMessageActivity
 * for the same recipient, choosing the contact or user entry point by that send type.
 */
package com.cyvaza.nile.ui.activitys.home.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.multitype.BaseItemViewBinder;
import com.cyvaza.nile.common.widget.CustomCircleImageView;
import com.cyvaza.nile.common.widget.CustomImageView;
import com.cyvaza.nile.core.bo.MessageEntity;
import com.cyvaza.nile.core.bo.UserInfoEntity;
import com.cyvaza.nile.helpers.ContactHelper;
import com.cyvaza.nile.helpers.TimeHelper;
import com.cyvaza.nile.ui.activitys.message.SendMessageActivity;

public class SendMessageItemViewBinder extends BaseItemViewBinder<MessageEntity, SendMessageItemViewBinder.ViewHolder> {

    OnSendMessageClickListener mClickListener;

    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.message_del)
        View messageDelView;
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
        @BindView(R.id.avatar_text)
        TextView avatarText;
        @BindView(R.id.emotion_image)
        CustomImageView emotion;
        @BindView(R.id.avatar_layout)
        View avatarLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnSendMessageClickListener{
        void onClickDel(MessageEntity msgEntity);
    }

    public SendMessageItemViewBinder(OnSendMessageClickListener listener){
        mClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.list_message_send_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final MessageEntity item) {
        holder.messageDelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClickListener != null){
                    mClickListener.onClickDel(item);
                }
            }
        });

        // send type 2: message sent to a phone contact
        if(item.getSendType() == 2){
            // The color is picked from the holder's adapter position and written back into the
            // item, so the row click handler below passes the same color on.
            String userColor = ContactHelper.getColor(holder.getAdapterPosition());
            item.setAvatarColor(userColor);
            // parseColor throws IllegalArgumentException on a string it cannot parse.
            int color = Color.parseColor(userColor);
            holder.avatarBg.setImageDrawable(new ColorDrawable(color));
            // Clears any avatar bitmap a recycled row still holds.
            holder.avatar.setImageBitmap(null);

            // Takes the first character of the name, e.g. "Ann" gives "A"; an empty name makes
            // substring throw.
            holder.avatarText.setText(item.getRecvPhoneName().substring(0, 1));
            holder.nickname.setText(item.getRecvPhoneName());
        }else {
            UserInfoEntity userInfo = item.getuIdRecvUserInfo();

            // Without user info the avatar uses the item's stored color (a "#" is prefixed here)
            // and its avatar index, and the nickname a reused row may still show is cleared.
            if(userInfo != null){
                String avatarImg = userInfo.getAvatar();
                holder.avatar.loadCircle(avatarImg);
                holder.nickname.setText(userInfo.getNickName());
            }else {
                holder.avatarBg.setImageDrawable(new ColorDrawable(Color.parseColor("#"+ item.getAvatarColor())));
                holder.avatar.loadCircleInside(item.getAvatarIndex());
                holder.nickname.setText("");
            }
            // Clears the initial letter a recycled contact row may have left.
            holder.avatarText.setText("");
        }
        holder.content.setText(item.getText());
        holder.time.setText(TimeHelper.listTime(item.getFirstTime()));

        // The item is read at tap time, so a contact row passes the avatar color stored during
        // bind.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.getSendType() == 2){
                    // Concatenating with "" turns the phone value into a string.
                    SendMessageActivity.startFromContacts(v.getContext(), item.getRecvPhoneName(), item.getRecvPhone() + "", item.getAvatarColor());
                }else {
                    SendMessageActivity.start(v.getContext(), item.getuIdRecvUserInfo());
                }
            }
        };
        holder.itemView.setOnClickListener(listener);

        // Visibility is set in both branches so a recycled row never keeps a previous emoticon.
        if(item.getEmoticonInfo() != null){
            holder.emotion.setVisibility(View.VISIBLE);
            holder.emotion.load(item.getEmoticonInfo().getUrl());

        }else {
            holder.emotion.setVisibility(View.GONE);
        }

    }
}
