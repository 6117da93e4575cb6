/*
 * Binds the header row of the contact detail list. The row shows the contact's name, the first
 * character of that name as avatar text, and a circle filled with the avatar colour stored on the
 * contact.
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

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.multitype.BaseItemViewBinder;
import com.cyvaza.nile.common.widget.CustomCircleImageView;
import com.cyvaza.nile.core.bo.ContactEntity;

public class ContactDetailHeaderItemViewBinder extends BaseItemViewBinder<ContactEntity, ContactDetailHeaderItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.list_contact_detail_header_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ContactEntity item) {
        // Only the first character of the name is drawn over the coloured circle; a name such as
        // "Bob" gives "B".
        holder.avatarText.setText(item.getName().substring(0, 1));
        holder.name.setText(item.getName());

        // The colour string is read from the entity, such as the value ContactsAdapter stores on
        // it while binding, and Color.parseColor turns a form like "#RRGGBB" into an int.
        int color = Color.parseColor(item.getAvatarColor());
        holder.avatarBg.setImageDrawable(new ColorDrawable(color));
    }

    /**
     * Keeps the three views found once per inflated row, so later binds do not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        CustomCircleImageView avatarBg;
        TextView avatarText;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarBg = (CustomCircleImageView) itemView.findViewById(R.id.avatar_bg);
            avatarText = (TextView) itemView.findViewById(R.id.avatar_text);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }

}
