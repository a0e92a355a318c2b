package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.ArrayList;

/**
 * A chat thread as kept under "threads/{firebaseKey}" in the chat database: its members
 * (usersList, with each one's unread count and status), details (name, picture, description,
 * type_v4: 1 group, 2 one-to-one, 3 public group), the last message and the "updated" times.
 * userContact is the other member of a one-to-one thread.
 * <p>
 * Threads are cached in the local table. The nested objects cannot be stored as columns, so
 * createJsonString() puts them into jsonString before saving and mapJsonStringToModel() reads them
 * back after loading.
 */
public class ThreadDetails extends SugarRecord implements Parcelable {
    private static final Gson GSON = new Gson();

    public String firebaseKey;
    private UserContact userContact;
    private String jsonString;
    @Ignore
    private Details details;
    @Ignore
    private LastMessage lastMessage;
    @Ignore
    private Updated updated;
    @Ignore
    private ArrayList<Users> usersList;

    public ThreadDetails() {
    }

    protected ThreadDetails(Parcel in) {
        firebaseKey = in.readString();
        userContact = in.readParcelable(UserContact.class.getClassLoader());
        jsonString = in.readString();
        mapJsonStringToModel();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        createJsonString();
        dest.writeString(firebaseKey);
        dest.writeParcelable(userContact, flags);
        dest.writeString(jsonString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThreadDetails> CREATOR = new Creator<ThreadDetails>() {
        @Override
        public ThreadDetails createFromParcel(Parcel in) {
            return new ThreadDetails(in);
        }

        @Override
        public ThreadDetails[] newArray(int size) {
            return new ThreadDetails[size];
        }
    };

    /** The nested objects as they go into jsonString. */
    private static class Nested {
        Details details;
        LastMessage lastMessage;
        Updated updated;
        ArrayList<Users> usersList;
    }

    /** Writes details, lastMessage, updated and usersList into jsonString, before saving. */
    public void createJsonString() {
        Nested nested = new Nested();
        nested.details = details;
        nested.lastMessage = lastMessage;
        nested.updated = updated;
        nested.usersList = usersList;
        jsonString = GSON.toJson(nested);
    }

    /** Restores details, lastMessage, updated and usersList from jsonString, after loading. */
    public void mapJsonStringToModel() {
        if (jsonString == null) {
            return;
        }
        Nested nested = GSON.fromJson(jsonString, Nested.class);
        if (nested == null) {
            return;
        }
        details = nested.details;
        lastMessage = nested.lastMessage;
        updated = nested.updated;
        usersList = nested.usersList;
    }

    public String getFirebaseKey() {
        return firebaseKey;
    }

    public void setFirebaseKey(String firebaseKey) {
        this.firebaseKey = firebaseKey;
    }

    public UserContact getUserContact() {
        return userContact;
    }

    public void setUserContact(UserContact userContact) {
        this.userContact = userContact;
    }

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public LastMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(LastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Updated getUpdated() {
        return updated;
    }

    public void setUpdated(Updated updated) {
        this.updated = updated;
    }

    public ArrayList<Users> getUsersList() {
        return usersList;
    }

    public void setUsersList(ArrayList<Users> usersList) {
        this.usersList = usersList;
    }

    /** "details" of a thread. */
    public static class Details {
        private String name;
        public String pictureURL;
        private String groupDescription;
        public Long creation_date;
        public Long type;
        public Long type_v4;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPictureURL() {
            return pictureURL;
        }

        public void setPictureURL(String pictureURL) {
            this.pictureURL = pictureURL;
        }

        public String getGroupDescription() {
            return groupDescription;
        }

        public void setGroupDescription(String groupDescription) {
            this.groupDescription = groupDescription;
        }

        public void setCreation_date(Long creation_date) {
            this.creation_date = creation_date;
        }

        public void setType(Long type) {
            this.type = type;
        }

        public Long getType_v4() {
            return type_v4;
        }

        public void setType_v4(Long type_v4) {
            this.type_v4 = type_v4;
        }
    }

    /** "lastMessage" of a thread: when it was sent, its kind and text, and by whom. */
    public static class LastMessage {
        public Long date;
        public String JSON;
        private String payload;
        private Long type;
        public String user_firebase_id;

        public Long getDate() {
            return date;
        }

        public void setDate(Long date) {
            this.date = date;
        }

        public String getJSON() {
            return JSON;
        }

        public void setJSON(String JSON) {
            this.JSON = JSON;
        }

        public String getPayload() {
            return payload;
        }

        public void setPayload(String payload) {
            this.payload = payload;
        }

        public Long getType() {
            return type;
        }

        public void setType(Long type) {
            this.type = type;
        }

        public void setUser_firebase_id(String user_firebase_id) {
            this.user_firebase_id = user_firebase_id;
        }
    }

    /** "updated" of a thread: when its details and its members last changed. */
    public static class Updated {
        private Long details;
        public Long users;

        public Long getDetails() {
            return details;
        }

        public void setDetails(Long details) {
            this.details = details;
        }

        public void setUsers(Long users) {
            this.users = users;
        }
    }

    /**
     * One member of a thread: unread message count and status. deleted is set (above zero) when the
     * member has left or removed the thread.
     */
    public static class Users {
        private String userId;
        private Long count;
        private String status;
        public Long deleted;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Long getCount() {
            return count;
        }

        public void setCount(Long count) {
            this.count = count;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * A typing marker of a thread: who is typing and when the marker was written. Read from the
     * chat database, which fills it through the setters.
     */
    public static class Typing {
        private String userId;
        private String userName;
        private long updatedOn;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public long getUpdatedOn() {
            return updatedOn;
        }

        public void setUpdatedOn(long updatedOn) {
            this.updatedOn = updatedOn;
        }
    }
}
