package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A helpdesk ticket with everything its details screen shows: the list fields, whether the whole
 * society sees it (visibilityAll, a community ticket) or only the flat, its photos and voice notes
 * and its thread of comments and audit lines (commentsWithAudit, oldest first).
 */
public class TicketDetails extends TicketList {
    private boolean visibilityAll;
    private List<String> imageUrlList;
    private List<String> voiceNoteList;
    private ArrayList<TicketComments> commentsWithAudit;

    protected TicketDetails(Parcel in) {
        super(in);
        visibilityAll = in.readByte() != 0;
        imageUrlList = in.createStringArrayList();
        voiceNoteList = in.createStringArrayList();
        commentsWithAudit = in.createTypedArrayList(TicketComments.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (visibilityAll ? 1 : 0));
        dest.writeStringList(imageUrlList);
        dest.writeStringList(voiceNoteList);
        dest.writeTypedList(commentsWithAudit);
    }

    public static final Parcelable.Creator<TicketDetails> CREATOR = new Parcelable.Creator<TicketDetails>() {
        @Override
        public TicketDetails createFromParcel(Parcel in) {
            return new TicketDetails(in);
        }

        @Override
        public TicketDetails[] newArray(int size) {
            return new TicketDetails[size];
        }
    };

    public boolean getVisibilityAll() {
        return visibilityAll;
    }

    public void setVisibilityAll(boolean visibilityAll) {
        this.visibilityAll = visibilityAll;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public List<String> getVoiceNoteList() {
        return voiceNoteList;
    }

    public ArrayList<TicketComments> getCommentsWithAudit() {
        return commentsWithAudit;
    }
}
