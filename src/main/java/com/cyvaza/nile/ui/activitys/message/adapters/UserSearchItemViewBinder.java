/*
 * Shows a user search result as one RecyclerView row. onCreateViewHolder inflates the row layout
 * into a ViewHolder whose fields ButterKnife fills. onBindViewHolder then copies one
 * UserInfoEntity into those fields and forwards taps on the row to the listener given at
 * construction.
 */
package com.cyvaza.nile.ui.activitys.message.adapters;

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
import com.cyvaza.nile.common.widget.CustomImageView;
import com.cyvaza.nile.core.bo.UserInfoEntity;

/**
 * 用户搜索结果Item: avatar, nickname and ID of a user found on the server; a tap goes to the
 * listener.
 */
public class UserSearchItemViewBinder extends BaseItemViewBinder<UserInfoEntity, UserSearchItemViewBinder.ViewHolder> {

    public interface OnUserSearchItemClickListener {
        void onUserSearchItemClick(UserInfoEntity item);
    }

    private OnUserSearchItemClickListener mItemClickListener;

    public UserSearchItemViewBinder(OnUserSearchItemClickListener listener) {
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // passed only for its layout params.
        View view = inflater.inflate(R.layout.list_user_search_user_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final UserInfoEntity item) {
        holder.avatar.loadCircle(item.getAvatar());
        holder.nickname.setText(item.getNickName());
        // The ID is prefixed, so an ID of 10086 shows as "ID:10086".
        holder.idNum.setText("ID:" + item.getIdNum());
        // A new listener is set on every bind, because a recycled holder must report the item it
        // shows now. The final item parameter is what the listener captures.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onUserSearchItemClick(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar)
        CustomImageView avatar;
        @BindView(R.id.nickname)
        TextView nickname;
        @BindView(R.id.id_num)
        TextView idNum;

        public ViewHolder(View itemView) {
            super(itemView);
            // The Unbinder returned here is dropped, so the views stay bound for the holder's
            // whole life.
            ButterKnife.bind(this, itemView);
        }
    }
}
