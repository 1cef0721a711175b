/*
 * Reads the device address book through the context's ContentResolver and returns the name and
 * number of each phone row as a MyContacts entry.
 */
package com.bravalio.caifutong.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.bravalio.caifutong.bean.MyContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录
 */
public class ContactUtils {
    private Context context;

    public ContactUtils(Context context) {
        this.context = context;
    }

    /**
     * 每个号码一条：联系人姓名和号码
     */
    public List<MyContacts> getPhone() {
        // Returns an empty list when the query yields no cursor. choose is never set here, so it
        // stays null on every entry.
        List<MyContacts> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            // There is one entry per phone row, so a contact with two numbers appears twice under
            // the same name. The cursor is closed once the loop ends.
            while (cursor.moveToNext()) {
                MyContacts contacts = new MyContacts();
                contacts.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                contacts.setPhone(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                list.add(contacts);
            }
            cursor.close();
        }
        return list;
    }
}
