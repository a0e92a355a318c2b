package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * A delivery of parcels the guard collected at the gate for the flat: the courier company, who
 * approved it (approvedBy, pre-approved or not, by security or not), the guard who collected it
 * (collectedBy, with his serviceType), the gate (collectedAt) and time (collectedOn, epoch
 * milliseconds), the parcels (items), the OTP the resident shows to take them and the status
 * (COLLECTED_BY_RESIDENT, NOT_COLLECT_BY_RESIDENT, PARTIALLY_COLLECTED_BY_RESIDENT). Passed to the
 * details screen as a Parcelable that carries it as JSON.
 */
public class CourierData implements Parcelable {
    private static final Gson GSON = new Gson();

    private String id;
    private String companyName;
    private String serviceType;
    private String collectedBy;
    private String collectedAt;
    private long collectedOn;
    private String approvedBy;
    private boolean approvedBySecurity;
    private boolean preApproved;
    private String otp;
    private String status;
    private List<Item> items;

    public CourierData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourierData> CREATOR = new Creator<CourierData>() {
        @Override
        public CourierData createFromParcel(Parcel in) {
            return GSON.fromJson(in.readString(), CourierData.class);
        }

        @Override
        public CourierData[] newArray(int size) {
            return new CourierData[size];
        }
    };

    public String getCompanyName() {
        return companyName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getCollectedBy() {
        return collectedBy;
    }

    public String getCollectedAt() {
        return collectedAt;
    }

    public long getCollectedOn() {
        return collectedOn;
    }

    public String getApprovedBy() {
        return approvedBy;
    }

    public boolean getApprovedBySecurity() {
        return approvedBySecurity;
    }

    public boolean getPreApproved() {
        return preApproved;
    }

    public String getOtp() {
        return otp;
    }

    public String getStatus() {
        return status;
    }

    public List<Item> getItems() {
        return items;
    }
}
