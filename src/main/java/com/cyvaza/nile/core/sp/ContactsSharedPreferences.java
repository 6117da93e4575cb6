/*
 * Keeps the contacts data as one string under a single key, in one shared instance built on the
 * shared preference base class. Callers write it with putContacts and read it back with
 * getContacts.
 */
package com.cyvaza.nile.core.sp;

import com.cyvaza.nile.App;
import com.cyvaza.nile.common.sp.BaseSharedPreferences;

public class ContactsSharedPreferences extends BaseSharedPreferences {

    private static final String KEY_CONTACTS = "contacts";

    private static ContactsSharedPreferences sInstance;

    /**
     * Creates the instance on the first call and checks again inside the class lock, so callers
     * arriving together on the first call share one object.
     */
    public static ContactsSharedPreferences getInstance() {
        if (sInstance == null) {
            synchronized (ContactsSharedPreferences.class) {
                if (sInstance == null) {
                    sInstance = new ContactsSharedPreferences();
                }
            }
        }

        return sInstance;
    }

    protected ContactsSharedPreferences() {
        super(App.getContext());
    }

    public void putContacts(String contacts) {
        put(KEY_CONTACTS, contacts);
    }
    public String getContacts() {
        // Falls back to an empty string when nothing has been stored yet.
        return getString(KEY_CONTACTS, "");
    }


}
