/*
 * Carries a notification reply between Android components as a Parcelable. Callers build it with
 * the empty constructor and the three setters, and the parcel constructor rebuilds it from the
 * same three strings. writeToParcel and the parcel constructor must keep one order, contextId,
 * senderId, text, because a parcel is read back by position, not by name.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reply typed into an explore-chat notification: the conversation (contextId), the user who
 * wrote to us (senderId) and the reply text. Sent to the chat service as JSON.
 */
public class ExploreChatNotificationModel implements Parcelable {
    private String contextId;
    private String senderId;
    private String text;

    public ExploreChatNotificationModel() {
    }

    /**
     * Reads the strings in the order writeToParcel wrote them, so any new field has to be added at
     * the same place in both methods.
     */
    protected ExploreChatNotificationModel(Parcel in) {
        contextId = in.readString();
        senderId = in.readString();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contextId);
        dest.writeString(senderId);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExploreChatNotificationModel> CREATOR = new Creator<ExploreChatNotificationModel>() {
        @Override
        public ExploreChatNotificationModel createFromParcel(Parcel in) {
            return new ExploreChatNotificationModel(in);
        }

        @Override
        public ExploreChatNotificationModel[] newArray(int size) {
            return new ExploreChatNotificationModel[size];
        }
    };

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
