/*
 * Renders a local contact as a list row with a name, an initial over a colored circle, and a click
 * that leads to SendMessageActivity. On click, a contact with no numbers shows a tip, one with
 * several numbers opens a dialog to pick one, and one with a single number uses it directly. Each
 * chosen number must pass PhoneUtils.isPhoneLegalWithLast before the screen opens. The avatar
 * color comes from the row's adapter position and is written back onto the contact, so the click
 * passes the same color on.
 */
package com.cyvaza.nile.ui.activitys.message.adapters;

import android.content.Context;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.nile.R;
import com.cyvaza.nile.common.multitype.BaseItemViewBinder;
import com.cyvaza.nile.common.utils.CollectionUtils;
import com.cyvaza.nile.common.utils.PhoneUtils;
import com.cyvaza.nile.common.utils.ToastUtils;
import com.cyvaza.nile.common.widget.CustomCircleImageView;
import com.cyvaza.nile.core.bo.ContactEntity;
import com.cyvaza.nile.helpers.ContactHelper;
import com.cyvaza.nile.ui.activitys.message.SendMessageActivity;

/**
 * 联系人Item
 */
public class ContactItemViewBinder extends BaseItemViewBinder<ContactEntity, ContactItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_user_search_contact_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final ContactEntity item) {
        holder.nickname.setText(item.getName());
        // The avatar shows the first character of the name, so "Li Lei" gives "L".
        holder.avatarText.setText(item.getName().substring(0, 1));
        // A fresh listener is set on each bind because holders are reused for other contacts. The
        // captured item is the one now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (CollectionUtils.isNullOrEmpty(item.getPhones())) {
                    ToastUtils.toast(v.getContext(), v.getResources().getString(R.string.contact_no_mobile_tip));
                } else if (CollectionUtils.getSize(item.getPhones()) > 1) {
                    new MaterialDialog.Builder(v.getContext())
                            .title("选择号码")
                            .items(item.getPhones())
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                    if (PhoneUtils.isPhoneLegalWithLast(text.toString())) {
                                        sendMessageTo(v.getContext(), item.getName(), text.toString(), item.getAvatarColor());
                                    } else {
                                        ToastUtils.toast(v.getContext(), v.getResources().getString(R.string.contact_illegal_mobile_tip));
                                    }
                                }
                            }).show();
                } else {
                    // With exactly one number, it is sent without a dialog.
                    sendMessageTo(v.getContext(), item.getName(), item.getPhones().get(0), item.getAvatarColor());
                }
            }
        });

        // The color depends on the holder's adapter position, so the same contact can get a
        // different color at another position. Storing it on the item lets the click read the
        // color the row displays, because the click runs after this bind has set it.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        String avatarColor = ContactHelper.getColor(holder.getAdapterPosition());
        item.setAvatarColor(avatarColor);
        int color = Color.parseColor(avatarColor);
        holder.avatarBg.setImageDrawable(new ColorDrawable(color));
    }

    /**
     * Final check shared by both paths: opens SendMessageActivity for a number that passes
     * isPhoneLegalWithLast, and otherwise shows the illegal-number tip.
     */
    protected void sendMessageTo(Context context, String name, String phone, String avatarBg) {
        if (PhoneUtils.isPhoneLegalWithLast(phone)) {
            SendMessageActivity.startFromContacts(context, name, phone, avatarBg);
        } else {
            ToastUtils.toast(context, context.getResources().getString(R.string.contact_illegal_mobile_tip));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar_bg)
        CustomCircleImageView avatarBg;
        @BindView(R.id.avatar_text)
        TextView avatarText;
        @BindView(R.id.nickname)
        TextView nickname;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
