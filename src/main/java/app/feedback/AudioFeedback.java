/*
 * Holds one call rating together with the society, the phone, the device, the time and the app
 * version it came from, and carries it between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order that writeToParcel writes them, and CREATOR is
 * the entry point the platform calls to rebuild the object. The reasons travel as a typed list of
 * AudioFeedbackItem, each written by its own writeToParcel. Only the rating and the reasons can be
 * changed after construction.
 */
package app.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The user's rating of a voice call, with the device it was made on and, for a poor rating, the
 * reasons the user gave. Sent to the server as JSON.
 */
public class AudioFeedback implements Parcelable {
    private String societyId;
    private String phone;
    private String manufacturer;
    private String model;
    private long time;
    private String appVersion;
    private int rating;
    private ArrayList<AudioFeedbackItem> reasons;

    public AudioFeedback(String societyId, String phone, String manufacturer, String model, long time,
                         String appVersion, int rating, ArrayList<AudioFeedbackItem> reasons) {
        this.societyId = societyId;
        this.phone = phone;
        this.manufacturer = manufacturer;
        this.model = model;
        this.time = time;
        this.appVersion = appVersion;
        this.rating = rating;
        this.reasons = reasons;
    }

    /**
     * Reads must match writeToParcel field for field and type for type. Swapping two lines on
     * either side shifts every later value into the wrong field, or misreads a long as a string.
     */
    protected AudioFeedback(Parcel in) {
        societyId = in.readString();
        phone = in.readString();
        manufacturer = in.readString();
        model = in.readString();
        time = in.readLong();
        appVersion = in.readString();
        rating = in.readInt();
        // createTypedArrayList rebuilds each reason through AudioFeedbackItem.CREATOR. A null list
        // given to writeTypedList comes back as null here, not as an empty list.
        reasons = in.createTypedArrayList(AudioFeedbackItem.CREATOR);
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public ArrayList<AudioFeedbackItem> getReasons() {
        return reasons;
    }

    public void setReasons(ArrayList<AudioFeedbackItem> reasons) {
        this.reasons = reasons;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(societyId);
        dest.writeString(phone);
        dest.writeString(manufacturer);
        dest.writeString(model);
        dest.writeLong(time);
        dest.writeString(appVersion);
        dest.writeInt(rating);
        dest.writeTypedList(reasons);
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<AudioFeedback> CREATOR = new Creator<AudioFeedback>() {
        @Override
        public AudioFeedback createFromParcel(Parcel in) {
            return new AudioFeedback(in);
        }

        @Override
        public AudioFeedback[] newArray(int size) {
            return new AudioFeedback[size];
        }
    };
}
