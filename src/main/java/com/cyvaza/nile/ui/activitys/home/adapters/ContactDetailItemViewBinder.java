/*
 * Binds one phone entry of a contact's detail list, showing the phone label and number. When
 * PhoneUtils accepts the number, the number is tinted with the primary colour and a message icon
 * opens SendMessageActivity with the contact's name, that number and the contact's avatar colour.
 * Tapping the row opens the same screen for an accepted number and otherwise shows a tip toast.
 * The contact given at construction supplies the name and colour for every row, so one binder
 * serves one contact.
 */
package com.cyvaza.nile.ui.activitys.home.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.multitype.BaseItemViewBinder;
import com.cyvaza.nile.common.utils.PhoneUtils;
import com.cyvaza.nile.common.utils.ToastUtils;
import com.cyvaza.nile.core.bo.ContactEntity;
import com.cyvaza.nile.core.bo.ContactPhoneTypeEntity;
import com.cyvaza.nile.ui.activitys.message.SendMessageActivity;

public class ContactDetailItemViewBinder extends BaseItemViewBinder<ContactPhoneTypeEntity, ContactDetailItemViewBinder.ViewHolder> {

    /**
     * The contact that owns every phone row bound here; its name and colour are read when a row is
     * clicked, not when it is bound.
     */
    private ContactEntity mContactEntity;

    public ContactDetailItemViewBinder(ContactEntity contactEntity) {
        mContactEntity = contactEntity;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.list_contact_detail_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final ContactPhoneTypeEntity item) {
        holder.phoneType.setText(item.getTypeLabel());
        String phoneNumber = item.getPhone();
        holder.phoneNumber.setText(phoneNumber);

        // This validity check decides the styling and whether the message icon is usable; the row
        // click listener repeats the same check.
        if (PhoneUtils.isPhoneLegalWithLast(phoneNumber)) {
            holder.phoneNumber.setTextColor(holder.phoneNumber.getResources().getColor(R.color.colorPrimary));
            holder.message.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind, so a recycled holder messages the number
            // of the item it now shows.
            holder.message.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    SendMessageActivity.startFromContacts(v.getContext(), mContactEntity.getName(), item.getPhone(), mContactEntity.getAvatarColor());
                }
            });
        } else {
            holder.phoneNumber.setTextColor(holder.phoneNumber.getResources().getColor(R.color.text_gray));
            // GONE hides the icon and frees its space; a listener set on an earlier bind stays
            // attached, but the hidden icon receives no taps.
            holder.message.setVisibility(View.GONE);
        }

        // The row listener is set in both branches, so tapping a row with a rejected number still
        // reacts, with a toast instead of opening the message screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The number is checked again at click time with item.getPhone() instead of
                // reusing the bind-time result.
                if (PhoneUtils.isPhoneLegalWithLast(item.getPhone())) {
                    SendMessageActivity.startFromContacts(v.getContext(), mContactEntity.getName(), item.getPhone(), mContactEntity.getAvatarColor());
                } else {
                    ToastUtils.showToast(v.getContext(), v.getResources().getString(R.string.contact_illegal_mobile_tip));
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView phoneType;
        TextView phoneNumber;
        ImageView message;

        public ViewHolder(View itemView) {
            super(itemView);
            phoneType = (TextView) itemView.findViewById(R.id.phone_type);
            phoneNumber = (TextView) itemView.findViewById(R.id.phone_number);
            message = (ImageView) itemView.findViewById(R.id.message);
        }

    }

}
