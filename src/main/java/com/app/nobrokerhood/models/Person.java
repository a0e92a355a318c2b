package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A person as the server describes one: the signed-in user's own details (User.person), a daily
 * help, or one of the profiles offered after sign-in (MultiProfileActivity, which passes them in a
 * Parcelable list and signs in with the chosen profile's userId).
 */
public class Person implements Parcelable {
    private String id;
    private String userId;
    private String name;
    private String phone;
    private String email;
    private String countryCode;
    private String photo;
    private String profilePic;
    private String code;
    private String designation;
    private String department;
    private String colorCode;

    protected Person(Parcel in) {
        id = in.readString();
        userId = in.readString();
        name = in.readString();
        phone = in.readString();
        email = in.readString();
        countryCode = in.readString();
        photo = in.readString();
        profilePic = in.readString();
        code = in.readString();
        designation = in.readString();
        department = in.readString();
        colorCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(countryCode);
        dest.writeString(photo);
        dest.writeString(profilePic);
        dest.writeString(code);
        dest.writeString(designation);
        dest.writeString(department);
        dest.writeString(colorCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    public String getId() {
        return id;
    }

    /** The user account this person signs in as. */
    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getCode() {
        return code;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDepartment() {
        return department;
    }

    /** Background colour of the initials badge shown when there is no profile picture. */
    public String getColorCode() {
        return colorCode;
    }

    /**
     * The first letter of the first and of the last word of the name, in upper case ("Asha Rao"
     * gives "AR", "Asha" gives "A"); empty when there is no name.
     */
    public String getInitials() {
        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
            return "";
        }
        String[] words = name.trim().split("\\s+");
        String initials = words[0].substring(0, 1);
        if (words.length > 1) {
            initials += words[words.length - 1].substring(0, 1);
        }
        return initials.toUpperCase();
    }
}
