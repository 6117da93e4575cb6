/*
 * Reads the device address book into ContactEntity objects through an RxJava Observable. It also
 * offers two small helpers: a fixed rotation of avatar colours, and a lookup of a file path from a
 * content Uri. The contact read runs only when the Observable is subscribed, on the subscribing
 * thread, and emits the whole list in one onNext.
 */
package com.cyvaza.nile.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cyvaza.nile.App;
import com.cyvaza.nile.core.bo.ContactEntity;
import com.cyvaza.nile.core.bo.ContactPhoneTypeEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

/**
 * 通信录相关操作
 */
public class ContactHelper {
    // icon背景色 order
    public static final String[] sContactsAvatarColor = new String[] {
        "#FFBACE","#AAC7FF","#93D29F","#FBCF87"
    };

    private ContactHelper() {
    }

    /**
     * order must be zero or more, because Java's % keeps the sign and a negative order would give
     * a negative index and throw. For example, order 5 with four colours gives index 1, "#AAC7FF".
     */
    public static String getColor(int order) {
        int length = sContactsAvatarColor.length;
        int index = order % length;

        return sContactsAvatarColor[index];
    }

    public static Observable<List<ContactEntity>> getContactList() {
        // Queries every contact row, then runs one phone query per named contact, and emits a
        // single list before completing.
        return Observable.create(new Observable.OnSubscribe<List<ContactEntity>>() {
            @Override
            public void call(Subscriber<? super List<ContactEntity>> subscriber) {
                List<ContactEntity> contactList = new ArrayList<>();
                Context context = App.getContext();
                ContentResolver cr = context.getContentResolver();
                Cursor contactCursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

                // A null cursor means the contacts query returned nothing usable, so an error is
                // sent instead of a list.
                if (contactCursor == null) {
                    subscriber.onError(new Exception("获取联系人出错"));
                    subscriber.onCompleted();
                }
                else {
                    while (contactCursor.moveToNext()) {
                        int nameFieldColumnIndex = contactCursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                        String name = contactCursor.getString(nameFieldColumnIndex);
                        // Contacts without a display name are skipped entirely and never reach the
                        // list.
                        if (!TextUtils.isEmpty(name)) {
                            // The contact id serves both as the entity key and as the CONTACT_ID
                            // filter for the phone-table query.
                            String contactId = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));

                            // 使用ContactsContract.CommonDataKinds.Phone表提供的方法
                            Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                                    null, null);

                            // 组装联系人
                            ContactEntity contactEntity = new ContactEntity();
                            contactEntity.setKey(contactId);
                            contactEntity.setName(name);
                            // The entity is added before its phones are read, so it stays in the
                            // list even when the phone cursor is null or holds no numbers.
                            contactList.add(contactEntity);

                            // phoneList and phoneTypeList are filled in the same order, one entry
                            // per non-empty number, both holding the formatted number.
                            if (phoneCursor != null) {
                                List<String> phoneList = new ArrayList<>();
                                List<ContactPhoneTypeEntity> phoneTypeList = new ArrayList<>();
                                Timber.d("=====" + name);
                                while (phoneCursor.moveToNext()) {
                                    // 获取某人的电话
                                    String phoneNumber = phoneCursor.getString(phoneCursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    if (TextUtils.isEmpty(phoneNumber)) {
                                        continue;
                                    }
                                    int type = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                    // The empty string passed as the label means a custom-typed
                                    // number gets an empty label text.
                                    CharSequence typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), type, "");
                                    Timber.d("%s = %d = %s", phoneNumber, type, typeLabel.toString());
                                    ContactPhoneTypeEntity phoneType = new ContactPhoneTypeEntity(formatPhoneNumber(phoneNumber),
                                            type, typeLabel.toString());
                                    phoneList.add(formatPhoneNumber(phoneNumber));
                                    phoneTypeList.add(phoneType);
                                }

                                // When no number was kept, setPhones and setPhoneTypeList are
                                // never called, so the entity keeps whatever values ContactEntity
                                // starts with.
                                if (phoneList.size() > 0) {
                                    // 有手机号才有必要存下来
                                    contactEntity.setPhones(phoneList);
                                    contactEntity.setPhoneTypeList(phoneTypeList);
                                }

                                phoneCursor.close();
                            }
                        }
                    }
                    // Closed only after the loop finishes, and before the single list is emitted.
                    contactCursor.close();
                    subscriber.onNext(contactList);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Removes only hyphens and spaces; characters such as "+" or parentheses stay. For example,
     * "010-1234 5678" becomes "01012345678".
     */
    private static String formatPhoneNumber(String phoneNumber) {
        return phoneNumber.replace("-", "").replace(" ", "");
    }

    // 根据Uri获取文件路径
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        // Returns the DATA column from the first row only; the finally block closes the cursor
        // whether the read returns or throws.
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int columnIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
