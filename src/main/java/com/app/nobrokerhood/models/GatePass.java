package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A gate pass a resident issued for a visitor or a daily help: who issued it, the note (a JSON
 * object text with the items taken out) and the photos and voice notes attached, each a JSON array
 * of file URLs kept as text. Passed between screens as a Parcelable that carries it as JSON.
 */
public class GatePass implements Parcelable {
    private static final Gson GSON = new Gson();

    private String id;
    private Person issuedBy;
    private String note;
    private String images;
    private String voiceNote;

    public GatePass() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GatePass> CREATOR = new Creator<GatePass>() {
        @Override
        public GatePass createFromParcel(Parcel in) {
            return GSON.fromJson(in.readString(), GatePass.class);
        }

        @Override
        public GatePass[] newArray(int size) {
            return new GatePass[size];
        }
    };

    public Person getIssuedBy() {
        return issuedBy;
    }

    public String getNote() {
        return note;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getVoiceNote() {
        return voiceNote;
    }

    public void setVoiceNote(String voiceNote) {
        this.voiceNote = voiceNote;
    }
}
