package com.cyvaza.nile.core.events;

import com.cyvaza.nile.core.bo.ContactEntity;

import java.util.List;

/**
 * The phone's contacts changed; contactList is the fresh list, empty when it can't be read.
 */
public class ContactDataChangeEvent {
    public final List<ContactEntity> contactList;

    public ContactDataChangeEvent(List<ContactEntity> contactList) {
        this.contactList = contactList;
    }
}
