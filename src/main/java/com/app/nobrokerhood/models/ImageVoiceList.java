package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One attachment of a helpdesk ticket or comment as the ticket screens show it: fileUrl is its
 * address on the server and type "IMAGE" or "VOICE". Image lists are handed to the carousel in an
 * intent, hence Parcelable.
 */
public class ImageVoiceList implements Parcelable {
    private String fileUrl;
    private String type;

    public ImageVoiceList() {
    }

    protected ImageVoiceList(Parcel in) {
        fileUrl = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileUrl);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageVoiceList> CREATOR = new Creator<ImageVoiceList>() {
        @Override
        public ImageVoiceList createFromParcel(Parcel in) {
            return new ImageVoiceList(in);
        }

        @Override
        public ImageVoiceList[] newArray(int size) {
            return new ImageVoiceList[size];
        }
    };

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
