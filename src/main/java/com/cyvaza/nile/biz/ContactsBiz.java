package com.cyvaza.nile.biz;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.cyvaza.nile.App;
import com.cyvaza.nile.common.eventbus.Bus;
import com.cyvaza.nile.core.bo.ContactEntity;
import com.cyvaza.nile.core.events.ContactDataChangeEvent;
import com.cyvaza.nile.core.rx.SchedulerUtils;
import com.cyvaza.nile.core.sp.ContactsSp;
import com.cyvaza.nile.helpers.ContactHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The phone's contacts, read off the main thread and answered on it. The last list is kept in
 * ContactsSp; once contacts are asked for, changes to them are posted as ContactDataChangeEvent.
 */
public class ContactsBiz {
    private static ContentObserver sContactsObserver;

    public static void getContacts(BizCallback<List<ContactEntity>> callback) {
        registerContactsObserver();
        loadContacts(callback);
    }

    private static synchronized void registerContactsObserver() {
        if (sContactsObserver == null) {
            sContactsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    loadContacts(null);
                }
            };
            App.getContext().getContentResolver().registerContentObserver(
                    ContactsContract.Contacts.CONTENT_URI, true, sContactsObserver);
        }
    }

    /**
     * Keeps the list and answers the callback. Without a callback (contacts changed) the list is
     * posted only when it differs from the kept one, and an empty list when the contacts can no
     * longer be read.
     */
    private static void loadContacts(final BizCallback<List<ContactEntity>> callback) {
        ContactHelper.getContactList()
                .compose(SchedulerUtils.<List<ContactEntity>>bg())
                .subscribe(new Subscriber<List<ContactEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFail(e);
                            return;
                        }
                        ContactsSp.getInstance().putContacts("");
                        Bus.post(new ContactDataChangeEvent(new ArrayList<ContactEntity>()));
                    }

                    @Override
                    public void onNext(List<ContactEntity> contactList) {
                        String json = new Gson().toJson(contactList);
                        boolean changed = !json.equals(ContactsSp.getInstance().getContacts());
                        if (changed) {
                            ContactsSp.getInstance().putContacts(json);
                        }
                        if (callback != null) {
                            callback.onSuccess(0, "", contactList);
                        } else if (changed) {
                            Bus.post(new ContactDataChangeEvent(contactList));
                        }
                    }
                });
    }
}
