package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * One visit at the gate as the server lists it (current, expected, past or denied): who came
 * (visitor, with visitorName and company typed at the gate), the kind (visitorType GUEST, CAB,
 * DELIVERY, ..., and visitorSubType), how it was approved (approvalType and approvedBy), the times
 * in epoch milliseconds (0 when not recorded), the vehicle, the passcode of an invite, the gate
 * passes issued for it, the health check done at entry and, for parcels, whether it was collected.
 * Passed between screens as a Parcelable that carries the model as JSON.
 */
public class Visitor implements Parcelable {
    private static final Gson GSON = new Gson();

    private String id;
    private String visitorType;
    private String visitorSubType;
    private String visitorName;
    private String company;
    private Person visitor;
    private Person visitorProfile;
    private Person approvedBy;
    private String approvalType;
    private String vehicleNo;
    private String vehicleType;
    private long inTime;
    private long outTime;
    private long expectedInTime;
    private long expectedOutTime;
    private long createdOn;
    private long lastUpdatedOn;
    private String messageOnUi;
    private String accompanyingGuests;
    private List<GatePass> gatePass;
    private Boolean collected;
    private String passCode;
    private Society society;
    private Apartment visitingApartment;
    private String visitorTemperature;
    private Boolean visitorWearMask;
    private String visitorHealthValue;
    private boolean askFeedback;
    private boolean collectAtGate;
    private boolean pickup;

    public Visitor() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Visitor> CREATOR = new Creator<Visitor>() {
        @Override
        public Visitor createFromParcel(Parcel in) {
            return GSON.fromJson(in.readString(), Visitor.class);
        }

        @Override
        public Visitor[] newArray(int size) {
            return new Visitor[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getVisitorType() {
        return visitorType;
    }

    public String getVisitorSubType() {
        return visitorSubType;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public String getCompany() {
        return company;
    }

    public Person getVisitor() {
        return visitor;
    }

    public Person getVisitorProfile() {
        return visitorProfile;
    }

    public Person getApprovedBy() {
        return approvedBy;
    }

    public String getApprovalType() {
        return approvalType;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public long getInTime() {
        return inTime;
    }

    public long getOutTime() {
        return outTime;
    }

    public long getExpectedInTime() {
        return expectedInTime;
    }

    public long getExpectedOutTime() {
        return expectedOutTime;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public long getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    public String getMessageOnUi() {
        return messageOnUi;
    }

    public String getAccompanyingGuests() {
        return accompanyingGuests;
    }

    public List<GatePass> getGatePass() {
        return gatePass;
    }

    public Boolean getCollected() {
        return collected;
    }

    public String getPassCode() {
        return passCode;
    }

    public Society getSociety() {
        return society;
    }

    public Apartment getVisitingApartment() {
        return visitingApartment;
    }

    public String getVisitorTemperature() {
        return visitorTemperature;
    }

    public Boolean getVisitorWearMask() {
        return visitorWearMask;
    }

    public String getVisitorHealthValue() {
        return visitorHealthValue;
    }

    public boolean isAskFeedback() {
        return askFeedback;
    }

    public boolean isCollectAtGate() {
        return collectAtGate;
    }

    public boolean isPickup() {
        return pickup;
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }
}
