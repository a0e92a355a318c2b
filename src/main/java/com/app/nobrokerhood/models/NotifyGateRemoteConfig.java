package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A company or service the user can tell the gate about (a cab or delivery company, a local service
 * type), as listed in remote configuration: id, the name shown and the logo file name (iconName,
 * appended to the logo base URL). type is the kind of entry, for example "Others" for a local
 * service picked from the daily-help list.
 */
public class NotifyGateRemoteConfig implements Parcelable {
    private String type;
    private String id;
    private String displayName;
    private String iconName;

    public NotifyGateRemoteConfig(String type, String id, String displayName, String iconName) {
        this.type = type;
        this.id = id;
        this.displayName = displayName;
        this.iconName = iconName;
    }

    protected NotifyGateRemoteConfig(Parcel in) {
        type = in.readString();
        id = in.readString();
        displayName = in.readString();
        iconName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeString(iconName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifyGateRemoteConfig> CREATOR = new Creator<NotifyGateRemoteConfig>() {
        @Override
        public NotifyGateRemoteConfig createFromParcel(Parcel in) {
            return new NotifyGateRemoteConfig(in);
        }

        @Override
        public NotifyGateRemoteConfig[] newArray(int size) {
            return new NotifyGateRemoteConfig[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIconName() {
        return iconName;
    }
}
