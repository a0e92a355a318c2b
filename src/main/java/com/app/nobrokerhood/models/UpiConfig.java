/*
 * Lets the list of filtered UPI app packages travel between Android components as a Parcelable,
 * written and read as one string list.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * UPI settings from remote configuration: the packages of UPI apps that are not offered.
 */
public class UpiConfig implements Parcelable {
    /**
     * An object from the no-arg constructor starts with an empty list rather than null; the parcel
     * constructor replaces it with whatever list was written.
     */
    private List<String> filteredApps = new ArrayList<>();

    public UpiConfig() {
    }

    protected UpiConfig(Parcel in) {
        filteredApps = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(filteredApps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpiConfig> CREATOR = new Creator<UpiConfig>() {
        @Override
        public UpiConfig createFromParcel(Parcel in) {
            return new UpiConfig(in);
        }

        @Override
        public UpiConfig[] newArray(int size) {
            return new UpiConfig[size];
        }
    };

    public List<String> getFilteredApps() {
        return filteredApps;
    }
}
