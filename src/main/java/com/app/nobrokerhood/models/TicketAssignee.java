/*
 * Carries a ticket's assignee inside a ticket's Parcel. TicketList writes it with writeParcelable
 * and reads it back through this CREATOR.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The staff member a helpdesk ticket is assigned to; status false means the assignment is no
 * longer active.
 */
public class TicketAssignee implements Parcelable {
    private String name;
    private boolean status;

    /**
     * Reads name, then status, in the same order writeToParcel writes them. Status is true for any
     * non-zero byte.
     */
    protected TicketAssignee(Parcel in) {
        name = in.readString();
        status = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (status ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TicketAssignee> CREATOR = new Creator<TicketAssignee>() {
        @Override
        public TicketAssignee createFromParcel(Parcel in) {
            return new TicketAssignee(in);
        }

        @Override
        public TicketAssignee[] newArray(int size) {
            return new TicketAssignee[size];
        }
    };

    public String getName() {
        return name;
    }

    public boolean getStatus() {
        return status;
    }
}
