package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import app.util.DoorUtilities;

/**
 * The signed-in user's account: its id, the person behind it, whether the phone and the account are
 * verified, and the societies the user administers (adminSocieties, society ids).
 */
public class User implements Parcelable {
    private String id;
    private String username;
    private Person person;
    private boolean phoneVerified;
    private boolean userVerified;
    private long createdOn;
    private List<String> adminSocieties;

    protected User(Parcel in) {
        id = in.readString();
        username = in.readString();
        person = in.readParcelable(Person.class.getClassLoader());
        phoneVerified = in.readByte() != 0;
        userVerified = in.readByte() != 0;
        createdOn = in.readLong();
        adminSocieties = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeParcelable(person, flags);
        dest.writeByte((byte) (phoneVerified ? 1 : 0));
        dest.writeByte((byte) (userVerified ? 1 : 0));
        dest.writeLong(createdOn);
        dest.writeStringList(adminSocieties == null ? null : new ArrayList<>(adminSocieties));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public Person getPerson() {
        return person;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    public boolean isUserVerified() {
        return userVerified;
    }

    /** When the account was created, in milliseconds. */
    public long getCreatedOn() {
        return createdOn;
    }

    /** Whether the user administers the society with this id. */
    public boolean isAdminOfSociety(String societyId) {
        return societyId != null && adminSocieties != null && adminSocieties.contains(societyId);
    }

    /** Whether the user administers the society that is selected now. */
    public boolean isAdminOfSelectedSociety() {
        return isAdminOfSociety(DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance()));
    }

    /**
     * Used by the drawer header's binding: loads the profile photo round, with the profile
     * placeholder while loading and when there is no photo.
     */
    public static void loadImage(AppCompatImageView view, String url) {
        Glide.with(view.getContext())
                .load(url)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.ic_services_profile_placeholder)
                        .error(R.drawable.ic_services_profile_placeholder))
                .into(view);
    }
}
