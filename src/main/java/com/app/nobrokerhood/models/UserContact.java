package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import app.util.DoorUtilities;

/**
 * A chat user of the society, read from the chat database's "users" node (the child key is the
 * firebaseId, the rest comes from its "meta") and kept in the local table, where callers look users
 * up by FIREBASE_ID. blockedBy and blockedId hold, for the signed-in user only, the JSON lists of
 * users who blocked them and whom they blocked. isAdmin is 1 for an admin of the group being
 * shown. layoutType and selected are list state and are not stored.
 */
public class UserContact extends SugarRecord implements Parcelable {

    /** The row kinds of the contact lists. */
    public enum CONTACT_LAYOUT {
        CONTACT,
        ADD_MORE,
        HEADER,
        FOOTER
    }

    private String firebaseId;
    private String name;
    private String email;
    private String flats;
    private String pictureURL;
    private String pushToken;
    private String department;
    private String designation;
    private String availability;
    private String blockedBy;
    private String blockedId;
    private Long updatedMeta;
    private Long updatedThreads;
    private int isAdmin;
    @Ignore
    private CONTACT_LAYOUT layoutType;
    @Ignore
    private boolean selected;

    public UserContact() {
    }

    /** A header, footer or "add more" row of a list. */
    public UserContact(CONTACT_LAYOUT layoutType) {
        this.layoutType = layoutType;
    }

    protected UserContact(Parcel in) {
        firebaseId = in.readString();
        name = in.readString();
        email = in.readString();
        flats = in.readString();
        pictureURL = in.readString();
        pushToken = in.readString();
        department = in.readString();
        designation = in.readString();
        availability = in.readString();
        blockedBy = in.readString();
        blockedId = in.readString();
        updatedMeta = (Long) in.readValue(Long.class.getClassLoader());
        updatedThreads = (Long) in.readValue(Long.class.getClassLoader());
        isAdmin = in.readInt();
        int layout = in.readInt();
        layoutType = layout < 0 ? null : CONTACT_LAYOUT.values()[layout];
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firebaseId);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(flats);
        dest.writeString(pictureURL);
        dest.writeString(pushToken);
        dest.writeString(department);
        dest.writeString(designation);
        dest.writeString(availability);
        dest.writeString(blockedBy);
        dest.writeString(blockedId);
        dest.writeValue(updatedMeta);
        dest.writeValue(updatedThreads);
        dest.writeInt(isAdmin);
        dest.writeInt(layoutType == null ? -1 : layoutType.ordinal());
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserContact> CREATOR = new Creator<UserContact>() {
        @Override
        public UserContact createFromParcel(Parcel in) {
            return new UserContact(in);
        }

        @Override
        public UserContact[] newArray(int size) {
            return new UserContact[size];
        }
    };

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** The user's flats as one display string, or "Past Resident". */
    public String getFlats() {
        return flats;
    }

    public void setFlats(String flats) {
        this.flats = flats;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    /**
     * The line shown under the user's name: the designation in a commercial society when there is
     * one, otherwise the flats.
     */
    public String getFlatOrDesignation() {
        if (DoorUtilities.isCommercialSociety() && !TextUtils.isEmpty(designation)) {
            return designation;
        }
        return flats;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getBlockedBy() {
        return blockedBy;
    }

    public void setBlockedBy(String blockedBy) {
        this.blockedBy = blockedBy;
    }

    public String getBlockedId() {
        return blockedId;
    }

    public void setBlockedId(String blockedId) {
        this.blockedId = blockedId;
    }

    public void setUpdatedMeta(Long updatedMeta) {
        this.updatedMeta = updatedMeta;
    }

    public void setUpdatedThreads(Long updatedThreads) {
        this.updatedThreads = updatedThreads;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public CONTACT_LAYOUT getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(CONTACT_LAYOUT layoutType) {
        this.layoutType = layoutType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
