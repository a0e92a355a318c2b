/*
 * Carries one entry of a ticket thread across a Parcel as part of TicketDetails.commentsWithAudit.
 * That list is written with writeTypedList and rebuilt with this CREATOR. The getters hand back
 * the server's values unchanged, both the person-written fields (desc, createdBy fields, images)
 * and the audit text.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a helpdesk ticket's thread: a comment (desc, with its images) or an audit line
 * written by the server when the ticket changes (auditDesc, for example a state change).
 */
public class TicketComments implements Parcelable {
    private String desc;
    private String auditDesc;
    private String createdByString;
    private ArrayList<ResidentList> createdByResidentList;
    private boolean admin;
    private boolean mc;
    private List<String> imageUrlList;

    /**
     * Must read field by field in the order writeToParcel writes. The two booleans are single
     * bytes where non-zero means true.
     */
    protected TicketComments(Parcel in) {
        desc = in.readString();
        auditDesc = in.readString();
        createdByString = in.readString();
        // The resident list is rebuilt with ResidentList.CREATOR and the URL list with
        // createStringArrayList, matching writeTypedList and writeStringList. A null list is
        // written as a -1 length and read back as null, not as an empty list.
        createdByResidentList = in.createTypedArrayList(ResidentList.CREATOR);
        admin = in.readByte() != 0;
        mc = in.readByte() != 0;
        imageUrlList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
        dest.writeString(auditDesc);
        dest.writeString(createdByString);
        dest.writeTypedList(createdByResidentList);
        dest.writeByte((byte) (admin ? 1 : 0));
        dest.writeByte((byte) (mc ? 1 : 0));
        dest.writeStringList(imageUrlList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TicketComments> CREATOR = new Creator<TicketComments>() {
        @Override
        public TicketComments createFromParcel(Parcel in) {
            return new TicketComments(in);
        }

        @Override
        public TicketComments[] newArray(int size) {
            return new TicketComments[size];
        }
    };

    public String getDesc() {
        return desc;
    }

    public String getAuditDesc() {
        return auditDesc;
    }

    public String getCreatedByString() {
        return createdByString;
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

    public List<String> getImageUrlList() {
        return imageUrlList;
    }
}
