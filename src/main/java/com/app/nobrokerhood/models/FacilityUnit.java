/*
 * Pairs a facility unit's details with its time slots for one day or range. Only UnitDetails is
 * Parcelable, so a unit's identity can travel to another screen, for example inside
 * FacilityBookingWrapper, while the slot list stays with the response that brought it.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One bookable unit of a facility (a court, a lane, a hall) with its slots on the asked day(s).
 * unitDetails.unitNumber counts the facility's units from 1.
 */
public class FacilityUnit {
    private UnitDetails unitDetails;
    /**
     * Holds the unit's slots as the server sent them; this class neither sorts nor filters them.
     */
    private List<TimeSlot> timeSlots;

    public UnitDetails getUnitDetails() {
        return unitDetails;
    }

    public List<TimeSlot> getTimeSlots() {
        return timeSlots;
    }

    public static class UnitDetails implements Parcelable {
        private String id;
        private String unitName;
        /**
         * A primitive int, so an absent value reads as 0, which is below the first real unit
         * number, 1.
         */
        private int unitNumber;

        /**
         * Reads id, unitName and unitNumber in the order writeToParcel writes them, with the
         * number as an int.
         */
        protected UnitDetails(Parcel in) {
            id = in.readString();
            unitName = in.readString();
            unitNumber = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(unitName);
            dest.writeInt(unitNumber);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * FacilityBookingWrapper reads unitDetails through readParcelable with this class's
         * loader, and that lookup locates this CREATOR.
         */
        public static final Creator<UnitDetails> CREATOR = new Creator<UnitDetails>() {
            @Override
            public UnitDetails createFromParcel(Parcel in) {
                return new UnitDetails(in);
            }

            @Override
            public UnitDetails[] newArray(int size) {
                return new UnitDetails[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getUnitName() {
            return unitName;
        }

        public int getUnitNumber() {
            return unitNumber;
        }
    }
}
