/*
 * Builds the list for one contact's detail screen. The contact itself becomes the header row, and
 * each of its phone-type entries becomes a content row; that row's binder keeps the contact so its
 * clicks can use the contact's name and colour.
 */
package com.cyvaza.nile.ui.activitys.home.adapters;

import com.cyvaza.nile.common.multitype.BaseRecyclerAdapter;
import com.cyvaza.nile.common.utils.CollectionUtils;
import com.cyvaza.nile.core.bo.ContactEntity;
import com.cyvaza.nile.core.bo.ContactPhoneTypeEntity;

import me.drakeet.multitype.Items;

public class ContactDetailAdapter extends BaseRecyclerAdapter {

    public ContactDetailAdapter(ContactEntity contact) {
        register(ContactEntity.class, new ContactDetailHeaderItemViewBinder());
        register(ContactPhoneTypeEntity.class, new ContactDetailItemViewBinder(contact));
        addHeaderItem(contact);
        // With a null or empty phone list no content items are set, so only the header row
        // appears.
        if (!CollectionUtils.isNullOrEmpty(contact.getPhoneTypeList())) {
            setContentItems(new Items(contact.getPhoneTypeList()));
        }
    }

}
