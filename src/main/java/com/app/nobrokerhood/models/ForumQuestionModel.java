/*
 * Holds one forum post with its author, images, moderation status, timestamps, likes and loaded
 * replies, and moves it between three forms: a Sugar ORM table row, a Firebase-shaped object and
 * an Android Parcel. createdOn and updatedOn start as the Firebase server timestamp placeholder
 * and are ignored by the ORM, while createdDate and updatedDate are the persisted Long fields;
 * DateComparator reads the Long and backfills it from updatedOn when it is empty. Replies arrive
 * one at a time through addToReplyModel, matched by firebaseKey, and the same case-insensitive key
 * drives equals and hashCode. writeToParcel and the Parcel constructor must list fields in
 * identical order.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.nobrokerhood.app.DoorAppController;
import com.google.firebase.database.ServerValue;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.util.AppLog;
import app.util.DoorUtilities;

import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;

public class ForumQuestionModel extends SugarRecord implements Parcelable {
    private static final String TAG = "ForumQuestionModel";

    /**
     * Marks this column unique in the Sugar table; equals and hashCode also treat this key,
     * ignoring case, as the post's identity.
     */
    @Unique
    private String firebaseKey;
    private String title;

    private String description;
    private String userName;
    private String userId;
    private String userProfilePic;

    private String imageUrl;
    private String imageUrlList;

    private String status;
    /**
     * Replies as a keyed map; only replyModel, not this map, is filled by addToReplyModel, copied
     * by deepCopy or carried in a Parcel.
     */
    HashMap<String, ForumReplyModel> reply;
    private String rejectionReason;
    private Object approvedOrRejectedOn;
    /**
     * Ignored by Sugar, so only createdDate survives a save; typed Object because it starts as the
     * ServerValue.TIMESTAMP map, and it is cast to Long by the readers of the update time.
     */
    @Ignore
    private Object createdOn;
    @Ignore
    private Object updatedOn;
    private Long createdDate;
    private Long updatedDate;
    /**
     * Starts at 0 rather than null, but setReplyCount and unparceling can still put null here,
     * which getForumReply and getResponseCount both handle.
     */
    private Long replyCount = 0L;
    /**
     * Cast to HashMap<String, String> by getForumLikes and getForumLikesMap, so the map's size is
     * the like count.
     */
    @Ignore
    private Object likes;
    @Ignore
    private Object following;

    /**
     * Loaded replies in arrival order; null until addToReplyModel, setReplyModel or the Parcel
     * constructor creates a list.
     */
    @Ignore
    private List<ForumReplyModel> replyModel;
    private UserContact userContact;
    /**
     * Public, and shared by reference with any copy made by deepCopy, so a change made through one
     * model shows in the other.
     */
    @Ignore
    public HashMap<String, Object> likesMap = new HashMap<>();
    private boolean showSuggestion;
    private List<Reaction> reactionList;
    private HashMap<String, Reaction> reaction;
    private Emoji emoji;

    /**
     * Both timestamps get the same server placeholder, so a new post written to Firebase receives
     * the server's time; deepCopy also starts here and then overwrites both fields.
     */
    public ForumQuestionModel() {
        createdOn = ServerValue.TIMESTAMP;
        updatedOn = createdOn;
    }

    /**
     * Copies the fields below one by one; a null input returns a fresh post holding only
     * placeholder timestamps. replyModel gets a new list holding the same reply objects, so adding
     * or removing replies on the copy leaves the source list alone, but editing a reply changes
     * both. reply, reaction, reactionList, emoji and showSuggestion keep their defaults in the
     * copy.
     */
    public static ForumQuestionModel deepCopy(ForumQuestionModel f) {
        ForumQuestionModel copy = new ForumQuestionModel();
        if (f == null) {
            return copy;
        }
        copy.firebaseKey = f.firebaseKey;

        copy.title = f.title;
        copy.description = f.description;

        copy.userName = f.userName;
        copy.userId = f.userId;
        copy.userProfilePic = f.userProfilePic;

        copy.imageUrl = f.imageUrl;
        copy.imageUrlList = f.imageUrlList;

        copy.status = f.status;
        copy.rejectionReason = f.rejectionReason;
        copy.approvedOrRejectedOn = f.approvedOrRejectedOn;
        copy.createdOn = f.createdOn;
        copy.updatedOn = f.updatedOn;
        copy.createdDate = f.createdDate;
        copy.updatedDate = f.updatedDate;
        copy.following = f.following;
        if (f.replyModel != null) {
            copy.replyModel = new ArrayList<>();
            copy.getReplyModel().addAll(f.replyModel);
        }
        copy.userContact = f.userContact;
        copy.replyCount = f.replyCount;
        copy.likes = f.likes;
        copy.likesMap = f.likesMap;
        return copy;
    }

    /**
     * Inserts or replaces a reply: an existing entry whose key matches aReply's key ignoring case
     * is removed, then aReply is appended. Example: list [a, B] plus a new b gives [a, b], so a
     * replaced reply moves to the end. If several entries match, only the last one found is
     * removed.
     */
    public void addToReplyModel(ForumReplyModel aReply) {

        if (replyModel == null) {
            replyModel = new ArrayList<>();
        }
        boolean remFlag = false;
        ForumReplyModel remObj = null;

        // The loop only records the match; removing inside a for-each would throw
        // ConcurrentModificationException.
        for (ForumReplyModel item : replyModel) {
            if (item.getFirebaseKey().equalsIgnoreCase(aReply.getFirebaseKey())) {
                remFlag = true;
                remObj = item;
            }
        }
        if (remFlag) {
            replyModel.remove(remObj);
        }
        replyModel.add(aReply);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firebaseKey);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.userName);
        dest.writeString(this.userId);
        dest.writeString(this.userProfilePic);
        dest.writeString(this.imageUrl);
        dest.writeString(this.imageUrlList);
        dest.writeString(this.status);
        // writeValue accepts the Object timestamps, including the placeholder map, and null in the
        // Long fields.
        dest.writeValue(this.createdOn);
        dest.writeValue(this.updatedOn);
        dest.writeValue(this.createdDate);
        dest.writeValue(this.updatedDate);

        if (replyModel != null) {
            AppLog.error(TAG, "before writing to parcel : " + replyModel.size());
        } else {
            AppLog.error(TAG, "before writing to parcel list is null");
        }

        // writeList stores each reply through writeValue as a Serializable; a null list is written
        // as a marker that the constructor reads back as an empty list.
        dest.writeList(this.replyModel);
        dest.writeParcelable(this.userContact, flags);
        dest.writeValue(this.replyCount);
        dest.writeValue(this.likes);
        dest.writeValue(this.following);
        // writeSerializable needs every value in the map to be serializable as well, or the write
        // fails.
        dest.writeSerializable(this.likesMap);
    }

    /**
     * A Parcel carries no field names, so one skipped or reordered read shifts every later field
     * onto the wrong value.
     */
    protected ForumQuestionModel(Parcel in) {
        this.firebaseKey = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.userName = in.readString();
        this.userId = in.readString();
        this.userProfilePic = in.readString();
        this.imageUrl = in.readString();
        this.imageUrlList = in.readString();
        this.status = in.readString();
        this.createdOn = in.readValue(Object.class.getClassLoader());
        this.updatedOn = in.readValue(Object.class.getClassLoader());
        this.createdDate = (Long) in.readValue(Long.class.getClassLoader());
        this.updatedDate = (Long) in.readValue(Long.class.getClassLoader());
        // Always a new list here, so after a round trip replyModel is never null even when it was
        // null before.
        this.replyModel = new ArrayList<ForumReplyModel>();
        in.readList(this.replyModel, ForumReplyModel.class.getClassLoader());
        this.userContact = in.readParcelable(UserContact.class.getClassLoader());
        this.replyCount = (Long) in.readValue(Long.class.getClassLoader());
        // Read in the same order as written.
        this.likes = in.readValue(Object.class.getClassLoader());
        this.following = in.readValue(Object.class.getClassLoader());
        // Unchecked cast; the stream holds whatever map writeToParcel was given, which may be
        // null.
        this.likesMap = (HashMap<String, Object>) in.readSerializable();

    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ForumQuestionModel) {
            ForumQuestionModel tempObject = (ForumQuestionModel) obj;
            if (tempObject.getFirebaseKey() != null) {
                return tempObject.getFirebaseKey().equalsIgnoreCase(this.getFirebaseKey());
            }

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Lowercases with Locale.ROOT so keys that equals matches ignoring case give the same hash
        // for ordinary keys; a null key hashes to 17 * 7 + 0 = 119.
        int hash = 7;
        hash = 17 * hash + (this.getFirebaseKey() != null ? this.firebaseKey.toLowerCase(Locale.ROOT).hashCode() : 0);
        return hash;
    }

    public Object getApprovedOrRejectedOn() {
        return approvedOrRejectedOn;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public Object getCreatedOn() {
        return createdOn;
    }

    public String getDescription() {
        return description;
    }

    public String getFirebaseKey() {
        return firebaseKey;
    }

    /**
     * Counts entries in likes: null or empty gives "", one gives "1 Like", three give "3 Likes".
     */
    public String getForumLikes() {
        HashMap<String, String> postLikes;

        if (getLikes() != null) {
            postLikes = (HashMap<String, String>) getLikes();
            if (postLikes != null && postLikes.size() > 0) {
                int size = postLikes.size();
                if (size > 1) {
                    return size + " Likes";
                } else {
                    return size + " Like";
                }
            } else {
                return "";
            }

        } else {
            return "";
        }
    }

    /**
     * null or 0 gives "0 Response", 1 gives "1 Response", 4 gives "4 Responses".
     */
    public String getForumReply() {
        if (getReplyCount() == null || getReplyCount() == 0) {
            return "0 Response";
        } else {
            return (getReplyCount() > 1) ? getReplyCount() + " Responses" : getReplyCount() + " Response";
        }
    }

    /**
     * Same cast as getForumLikes without counting; null when likes is null.
     */
    public HashMap<String, String> getForumLikesMap() {
        HashMap<String, String> postLikes;

        if (getLikes() != null) {
            postLikes = (HashMap<String, String>) getLikes();
        } else {
            postLikes = null;
        }
        return postLikes;
    }

    public Object getFollowing() {
        return following;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageUrlList() {
        return imageUrlList;
    }
    public Object getLikes() {
        return likes;
    }

    public HashMap<String, Reaction> getReaction() {
        return reaction;
    }

    public List<Reaction> getReactionList() {
        return reactionList;
    }

    public String getRejectionReason() {
        return rejectionReason;
    }

    public HashMap<String, ForumReplyModel> getReply() {
        return reply;
    }

    public Long getReplyCount() {
        return replyCount;
    }

    public List<ForumReplyModel> getReplyModel() {
        return replyModel;
    }

    /**
     * The bare number as text, "0" when null; unlike getForumReply it adds no label.
     */
    public String getResponseCount() {
        return (replyCount != null) ? replyCount.toString() : "0";
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Formats updatedOn as relative time through DoorUtilities. While updatedOn still holds the
     * server placeholder map, the Long cast throws, the exception is caught and "" is returned,
     * just as for null.
     */
    public String getUpdateTime() {
        try {
            if (getUpdatedOn() != null) {
                final DoorUtilities dt = DoorUtilities.getInstance();
                return (dt.formatRelativeTime(DoorAppController.getInstance(), (Long) getUpdatedOn()));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public Long getUpdatedDate() {
        return updatedDate;
    }

    public Object getUpdatedOn() {
        return updatedOn;
    }

    public String getUserId() {
        return userId;
    }

    public UserContact getUserContact() {
        return userContact;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserProfilePic() {
        return userProfilePic;
    }

    public Emoji getEmoji() {
        return emoji;
    }

    public void setEmoji(Emoji emoji) {
        this.emoji = emoji;
    }

    public boolean isShowSuggestion() {
        return showSuggestion;
    }

    public void setApprovedOrRejectedOn(Object approvedOrRejectedOn) {
        this.approvedOrRejectedOn = approvedOrRejectedOn;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreatedOn(Object createdOn) {
        this.createdOn = createdOn;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFirebaseKey(String firebaseKey) {
        this.firebaseKey = firebaseKey;
    }

    public void setFollowing(Object following) {
        this.following = following;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageUrlList(String imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public void setLikes(Object likes) {
        this.likes = likes;
    }

    public void setReaction(HashMap<String, Reaction> reaction) {
        this.reaction = reaction;
    }

    public void setReactionList(List<Reaction> reactionList) {
        this.reactionList = reactionList;
    }

    public void setRejectionReason(String rejectionReason) {
        this.rejectionReason = rejectionReason;
    }

    public void setReply(HashMap<String, ForumReplyModel> reply) {
        this.reply = reply;
    }

    public void setReplyCount(Long replyCount) {
        this.replyCount = replyCount;
    }

    public void setReplyModel(List<ForumReplyModel> replyModel) {
        this.replyModel = replyModel;
    }

    public void setShowSuggestion(boolean showSuggestion) {
        this.showSuggestion = showSuggestion;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedDate(Long updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setUpdatedOn(Object updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserProfilePic(String userProfilePic) {
        this.userProfilePic = userProfilePic;
    }

    public void setUserContact(UserContact userContact) {
        this.userContact = userContact;
    }

    /**
     * Values for the status field; the constants are reachable as
     * ForumQuestionModel.Status.PENDING even though the class is not static.
     */
    public class Status {
        public static final String PENDING = "PENDING";
        public static final String ACTIVE = "ACTIVE";
        public static final String REJECTED = "REJECTED";
        public static final String DELETED = "DELETED";
        public static final String DELETED_UNAPPROVED = "DELETED_UNAPPROVED";
    }

    // Orders newest first; fills a missing updatedDate from updatedOn.
    public static class DateComparator implements Comparator<ForumQuestionModel> {

        @Override
        public int compare(ForumQuestionModel chm1, ForumQuestionModel chm2) {

            try {
                if (chm1.getUpdatedDate() == null && chm1.getUpdatedOn() != null) {
                    AppLog.error(TAG, "something is null 1");
                    chm1.setUpdatedDate((Long) chm1.getUpdatedOn());
                }
                if (chm2.getUpdatedDate() == null && chm2.getUpdatedOn() != null) {
                    AppLog.error(TAG, "something is null 2");
                    chm2.setUpdatedDate((Long) chm2.getUpdatedOn());
                }
            } catch (Exception e) {
                AppLog.logException(e);

            }

            if (chm1.getUpdatedDate() != null && chm2.getUpdatedDate() != null) {
                return Long.compare(chm2.getUpdatedDate(), chm1.getUpdatedDate());
            }
            AppLog.error(TAG, "something is null 3");
            // Posts whose date is still null sort last.
            if (chm1.getUpdatedDate() == null) {
                return chm2.getUpdatedDate() == null ? 0 : 1;
            }
            // Reached only when chm1 has a date and chm2 does not, so chm1 sorts first.
            return -1;

        }
    }


    /**
     * Parcelable requires this field for rebuilding posts and arrays of them; createFromParcel
     * delegates to the protected constructor.
     */
    public static final Parcelable.Creator<ForumQuestionModel> CREATOR = new Parcelable.Creator<ForumQuestionModel>() {
        @Override
        public ForumQuestionModel createFromParcel(Parcel source) {
            return new ForumQuestionModel(source);
        }

        @Override
        public ForumQuestionModel[] newArray(int size) {
            return new ForumQuestionModel[size];
        }
    };
}
