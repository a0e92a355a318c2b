package com.app.nobrokerhood.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A family member on the user's account (UserData.family, the family-member list and its
 * add/update answers). viewType is local to the list: 0 for a member row, 2 for the "add" row the
 * adapter appends. fileUri (not stored) holds a picked photo until it is uploaded; photo is its
 * URL after.
 */
public class CoTenants implements Parcelable {
    private String id;
    private String name;
    private String phone;
    private String countryCode;
    private String photo;
    private String code;
    private int viewType;
    private transient Uri fileUri;

    public CoTenants() {
    }

    protected CoTenants(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
        countryCode = in.readString();
        photo = in.readString();
        code = in.readString();
        viewType = in.readInt();
        fileUri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(countryCode);
        dest.writeString(photo);
        dest.writeString(code);
        dest.writeInt(viewType);
        dest.writeParcelable(fileUri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CoTenants> CREATOR = new Creator<CoTenants>() {
        @Override
        public CoTenants createFromParcel(Parcel in) {
            return new CoTenants(in);
        }

        @Override
        public CoTenants[] newArray(int size) {
            return new CoTenants[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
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

    public String getCode() {
        return code;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }
}
