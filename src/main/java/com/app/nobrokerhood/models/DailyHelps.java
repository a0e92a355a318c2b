package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A daily help (maid, driver, cook, ...) of the user's flats: the person, attributes (type and
 * notification level), rating, today's attendance, the flats served (apartments), gate passes and
 * the health check of the last entry. viewType picks the row of the list: 0 a help, 2 the "add new
 * help" row. Passed between screens as a Parcelable; the parcel carries the model as JSON, since
 * its parts are plain server models.
 */
public class DailyHelps implements Parcelable {
    private static final Gson GSON = new Gson();

    private String id;
    private Person person;
    private Attributes attributes;
    private Rating rating;
    private Attendance attendance;
    private ArrayList<Attendance> attendances;
    private List<HelpApartmentModel> apartments;
    private List<GatePass> gatePass;
    private boolean currentlyInSociety;
    private String visitorTemperature;
    private Boolean visitorWearMask;
    private String visitorHealthValue;
    private int viewType;

    public DailyHelps() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DailyHelps> CREATOR = new Creator<DailyHelps>() {
        @Override
        public DailyHelps createFromParcel(Parcel in) {
            return GSON.fromJson(in.readString(), DailyHelps.class);
        }

        @Override
        public DailyHelps[] newArray(int size) {
            return new DailyHelps[size];
        }
    };

    public String getId() {
        return id;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public Rating getRating() {
        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    /** Today's entry and exit at the gate. */
    public Attendance getAttendance() {
        return attendance;
    }

    /** Today's entries and exits, latest first. */
    public ArrayList<Attendance> getAttendances() {
        return attendances;
    }

    public List<HelpApartmentModel> getApartments() {
        return apartments;
    }

    public void setApartments(List<HelpApartmentModel> apartments) {
        this.apartments = apartments;
    }

    public List<GatePass> getGatePass() {
        return gatePass;
    }

    public boolean isCurrentlyInSociety() {
        return currentlyInSociety;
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

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
