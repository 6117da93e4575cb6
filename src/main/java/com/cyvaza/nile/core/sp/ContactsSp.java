/*
 * Stores the address book as one string under a single preferences key, through a lazily created
 * singleton.
 */
package com.cyvaza.nile.core.sp;

import com.cyvaza.nile.App;
import com.cyvaza.nile.common.sp.BaseSharedPreferences;

/**
 * 通信录
 */
public class ContactsSp extends BaseSharedPreferences {
    private static final String KEY_CONTACTS = "contacts";

    private static ContactsSp sInstance;

    protected ContactsSp() {
        super(App.getContext());
    }

    public static ContactsSp getInstance() {
        if (sInstance == null) {
            synchronized (ContactsSp.class) {
                if (sInstance == null) {
                    sInstance = new ContactsSp();
                }
            }
        }
        return sInstance;
    }

    public void putContacts(String contacts) {
        put(KEY_CONTACTS, contacts);
    }

    public String getContacts() {
        // Returns an empty string, not null, when nothing has been stored yet.
        return getString(KEY_CONTACTS, "");
    }
}
