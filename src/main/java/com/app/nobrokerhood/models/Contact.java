package com.app.nobrokerhood.models;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A phone contact picked or typed in to invite a guest or add a family member or tenant. The
 * screens that list the phone's address book create one with a Context and call getAll(). Call-log
 * entries use callType ("outgoing", "missed", ...) and timeAgo ("5min"); tenants built from the
 * user data carry the tenant's id in timeAgo. color is the tint of the initials badge, 0 until the
 * list picks one; photoUri is a picture taken on the phone and photoUrl the same picture once
 * uploaded.
 */
public class Contact implements Parcelable {
    private transient Context context;
    private int id;
    private String name;
    private ArrayList<String> phoneList;
    private String countryCode;
    private String callType;
    private String timeAgo;
    private Uri photoUri;
    private String photoUrl;
    private int color;
    private boolean selected;

    public Contact() {
    }

    /** A contact used only to read the phone's address book with getAll(). */
    public Contact(Context context) {
        this.context = context;
    }

    protected Contact(Parcel in) {
        id = in.readInt();
        name = in.readString();
        phoneList = in.createStringArrayList();
        countryCode = in.readString();
        callType = in.readString();
        timeAgo = in.readString();
        photoUri = in.readParcelable(Uri.class.getClassLoader());
        photoUrl = in.readString();
        color = in.readInt();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeStringList(phoneList);
        dest.writeString(countryCode);
        dest.writeString(callType);
        dest.writeString(timeAgo);
        dest.writeParcelable(photoUri, flags);
        dest.writeString(photoUrl);
        dest.writeInt(color);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    /**
     * The address book's contacts that have a phone number, sorted by name, one Contact per person
     * with all of that person's numbers (the same number is listed once). Needs the READ_CONTACTS
     * permission; the callers ask for it first.
     */
    public List<Contact> getAll() {
        Map<Long, Contact> byContactId = new LinkedHashMap<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI
        };
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE ASC");
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                String displayName = cursor.getString(1);
                String number = cursor.getString(2);
                String photo = cursor.getString(3);
                if (displayName == null || number == null) {
                    continue;
                }
                Contact contact = byContactId.get(contactId);
                if (contact == null) {
                    contact = new Contact();
                    contact.id = (int) contactId;
                    contact.name = displayName;
                    contact.phoneList = new ArrayList<>();
                    if (photo != null) {
                        contact.photoUri = Uri.parse(photo);
                    }
                    byContactId.put(contactId, contact);
                }
                String cleaned = number.replaceAll("[\\s()-]", "");
                if (!contact.phoneList.contains(cleaned)) {
                    contact.phoneList.add(cleaned);
                }
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<>(byContactId.values());
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(ArrayList<String> phoneList) {
        this.phoneList = phoneList;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
