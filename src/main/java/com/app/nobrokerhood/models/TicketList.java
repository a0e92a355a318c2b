/*
 * Moves a ticket between screens as a Parcel and is the base that TicketDetails extends.
 * TicketDetails calls this constructor and writeToParcel first, then reads and writes its own
 * fields right after these. The order and count of fields written here must therefore match what
 * the constructor reads, or every TicketDetails field that follows shifts and reads garbage.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A helpdesk ticket as the ticket list shows it. id is the server's key, ticketId the number shown
 * to people. parentState is the ticket's state (OPEN, IN_PROGRESS, RESOLVED, CLOSED ...) and
 * stateUI / parentStateUI its labels; the *UI and *String fields are texts the server formats.
 * Either area (a common area) or apartment (a flat) tells where the issue is.
 */
public class TicketList implements Parcelable {
    private String id;
    private String ticketId;
    private String desc;
    private String categoryUI;
    private String subCategoryUI;
    private String createdByString;
    /**
     * Either location may be null. writeParcelable writes a null marker and readParcelable returns
     * null for it, so a ticket with only an area, or only a flat, survives the round trip.
     */
    private IssueApartment apartment;
    private IssueArea area;
    private String stateUI;
    private String parentState;
    private String parentStateUI;
    private float rating;
    private ArrayList<ResidentList> createdByResidentList;
    private boolean admin;
    private boolean mc;
    private TicketAssignee assignee;
    private int commentsCount;

    protected TicketList(Parcel in) {
        id = in.readString();
        ticketId = in.readString();
        desc = in.readString();
        categoryUI = in.readString();
        subCategoryUI = in.readString();
        createdByString = in.readString();
        // readParcelable reads the class name that writeParcelable stored and finds that class's
        // CREATOR through the given class loader.
        apartment = in.readParcelable(IssueApartment.class.getClassLoader());
        area = in.readParcelable(IssueArea.class.getClassLoader());
        stateUI = in.readString();
        parentState = in.readString();
        parentStateUI = in.readString();
        rating = in.readFloat();
        // createTypedArrayList pairs with writeTypedList and needs ResidentList.CREATOR. A null
        // list is written as a -1 length and read back as null.
        createdByResidentList = in.createTypedArrayList(ResidentList.CREATOR);
        admin = in.readByte() != 0;
        mc = in.readByte() != 0;
        assignee = in.readParcelable(TicketAssignee.class.getClassLoader());
        // commentsCount is the last field read here, so the TicketDetails constructor starts
        // reading its own fields right after this int.
        commentsCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(ticketId);
        dest.writeString(desc);
        dest.writeString(categoryUI);
        dest.writeString(subCategoryUI);
        dest.writeString(createdByString);
        dest.writeParcelable(apartment, flags);
        dest.writeParcelable(area, flags);
        dest.writeString(stateUI);
        dest.writeString(parentState);
        dest.writeString(parentStateUI);
        dest.writeFloat(rating);
        dest.writeTypedList(createdByResidentList);
        dest.writeByte((byte) (admin ? 1 : 0));
        dest.writeByte((byte) (mc ? 1 : 0));
        dest.writeParcelable(assignee, flags);
        // Written last to match the constructor. Anything added here must be read at the same
        // point there, before the subclass reads visibilityAll.
        dest.writeInt(commentsCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds only a plain TicketList. A TicketDetails must be read with TicketDetails.CREATOR so
     * that its extra fields are consumed. readParcelable picks that CREATOR from the written class
     * name.
     */
    public static final Creator<TicketList> CREATOR = new Creator<TicketList>() {
        @Override
        public TicketList createFromParcel(Parcel in) {
            return new TicketList(in);
        }

        @Override
        public TicketList[] newArray(int size) {
            return new TicketList[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getDesc() {
        return desc;
    }

    public String getCategoryUI() {
        return categoryUI;
    }

    public String getSubCategoryUI() {
        return subCategoryUI;
    }

    public String getCreatedByString() {
        return createdByString;
    }

    public IssueApartment getApartment() {
        return apartment;
    }

    public IssueArea getArea() {
        return area;
    }

    public String getStateUI() {
        return stateUI;
    }

    public String getParentState() {
        return parentState;
    }

    public String getParentStateUI() {
        return parentStateUI;
    }

    public float getRating() {
        return rating;
    }

    public ArrayList<ResidentList> getCreatedByResidentList() {
        return createdByResidentList;
    }

    public boolean getAdmin() {
        return admin;
    }

    public boolean getMc() {
        return mc;
    }

    public TicketAssignee getAssignee() {
        return assignee;
    }

    public int getCommentsCount() {
        return commentsCount;
    }
}
