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

    public static void getContacts(final BizCallback<List<ContactEntity>> callback) {
        registerContactsObserver();
        ContactHelper.getContactList()
                .compose(SchedulerUtils.<List<ContactEntity>>bg())
                .subscribe(new Subscriber<List<ContactEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onNext(List<ContactEntity> contactList) {
                        ContactsSp.getInstance().putContacts(new Gson().toJson(contactList));
                        callback.onSuccess(0, "", contactList);
                    }
                });
    }

    private static synchronized void registerContactsObserver() {
        if (sContactsObserver == null) {
            sContactsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    reloadChangedContacts();
                }
            };
            App.getContext().getContentResolver().registerContentObserver(
                    ContactsContract.Contacts.CONTENT_URI, true, sContactsObserver);
        }
    }

    /**
     * Posts the fresh list only when it differs from the kept one; an empty list when the
     * contacts can no longer be read.
     */
    private static void reloadChangedContacts() {
        ContactHelper.getContactList()
                .compose(SchedulerUtils.<List<ContactEntity>>bg())
                .subscribe(new Subscriber<List<ContactEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ContactsSp.getInstance().putContacts("");
                        Bus.post(new ContactDataChangeEvent(new ArrayList<ContactEntity>()));
                    }

                    @Override
                    public void onNext(List<ContactEntity> contactList) {
                        String json = new Gson().toJson(contactList);
                        if (!json.equals(ContactsSp.getInstance().getContacts())) {
                            ContactsSp.getInstance().putContacts(json);
                            Bus.post(new ContactDataChangeEvent(contactList));
                        }
                    }
                });
    }
}
