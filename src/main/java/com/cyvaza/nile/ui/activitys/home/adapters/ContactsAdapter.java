/*
 * Supplies the rows of an indexed contact list built on IndexableAdapter: index-title rows and
 * contact rows. Each contact row shows the name, its first character over a coloured circle and,
 * when enabled and the contact has phones, a message icon that reports the contact to a listener.
 * The avatar colour is picked from the row position and written back into the contact, so code
 * that later reads the entity sees the colour drawn here.
 */
package com.cyvaza.nile.ui.activitys.home.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.utils.CollectionUtils;
import com.cyvaza.nile.common.widget.CustomCircleImageView;
import com.cyvaza.nile.core.bo.ContactEntity;
import com.cyvaza.nile.helpers.ContactHelper;

import me.yokeyword.indexablerv.IndexableAdapter;

public class ContactsAdapter extends IndexableAdapter<ContactEntity> {
    private OnContactMessageClickListener mMessageClickListener;
    /**
     * Defaults to true; only the boolean constructor can turn the icon off.
     */
    private boolean isShowMessageIcon = true;

    /**
     * Leaves the listener null, so message icons still appear but their taps do nothing.
     */
    public ContactsAdapter() {
    }
    /**
     * No listener is set here either, so when the icon is shown it ignores taps.
     */
    public ContactsAdapter(boolean isShowMessageIcon) {
        this.isShowMessageIcon = isShowMessageIcon;
    }

    /**
     * Keeps the icon enabled and routes its taps to the given listener.
     */
    public ContactsAdapter(OnContactMessageClickListener listener) {
        mMessageClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_contacts_indexable_title_item, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_contacts_indexable_content_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        // Title rows show the index string the library passes in for that section.
        titleViewHolder.textView.setText(indexTitle);
    }

    @Override public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final ContactEntity entity) {
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        contentViewHolder.nameTextView.setText(entity.getName());
        contentViewHolder.avatarText.setText(entity.getName().substring(0, 1));

        // The icon shows only if the adapter allows it and the contact has at least one phone; a
        // null phone list counts as none.
        if (isShowMessageIcon && !CollectionUtils.isNullOrEmpty(entity.getPhones())) {
            contentViewHolder.messageIcon.setVisibility(View.VISIBLE);
            contentViewHolder.messageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null when the adapter was built with a constructor that takes no listener.
                    if (mMessageClickListener != null) {
                        mMessageClickListener.onMessageClick(entity);
                    }
                }
            });
        } else {
            contentViewHolder.messageIcon.setVisibility(View.GONE);
        }

        // The colour depends on the holder's current position, so the same contact can get a
        // different colour if it moves in the list.
        String avatarColor = ContactHelper.getColor(holder.getAdapterPosition());
        // Stored on the entity so that code passing this contact on, such as the detail screen and
        // its message action, reuses the same colour.
        entity.setAvatarColor(avatarColor);
        int color = Color.parseColor(avatarColor);
        contentViewHolder.avatarBg.setImageDrawable(new ColorDrawable(color));
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {

        CustomCircleImageView avatarBg;
        TextView avatarText;
        TextView nameTextView;
        ImageView messageIcon;

        public ContentViewHolder(View itemView) {
            super(itemView);
            avatarBg = (CustomCircleImageView) itemView.findViewById(R.id.contacts_avatar);
            avatarText = (TextView) itemView.findViewById(R.id.avatar_text);
            nameTextView = (TextView) itemView.findViewById(R.id.contacts_name);
            messageIcon = (ImageView) itemView.findViewById(R.id.contacts_message);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // The title layout's root view is itself the TextView, so it is cast directly.
            textView = (TextView) itemView;
        }
    }

    public interface OnContactMessageClickListener {
        public void onMessageClick(ContactEntity contact);
    }
}
