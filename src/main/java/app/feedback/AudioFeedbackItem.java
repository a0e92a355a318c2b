/*
 * One selectable reason after a poor call rating, with whether it is ticked, made parcelable so
 * that a list of them can travel inside AudioFeedback. The Parcel constructor mirrors
 * writeToParcel: first the reason text, then the ticked flag written as one byte. Only the flag
 * can change once the item exists.
 */
package app.feedback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reason offered after a poor call rating, and whether the user ticked it.
 */
public class AudioFeedbackItem implements Parcelable {
    private String reason;
    private boolean checked;

    public AudioFeedbackItem(String reason, boolean checked) {
        this.reason = reason;
        this.checked = checked;
    }

    protected AudioFeedbackItem(Parcel in) {
        reason = in.readString();
        // The flag travels as a byte because writeToParcel below writes it that way; a byte of 0
        // reads back as false and any other value as true.
        checked = in.readByte() != 0;
    }

    public String getReason() {
        return reason;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reason);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioFeedbackItem> CREATOR = new Creator<AudioFeedbackItem>() {
        @Override
        public AudioFeedbackItem createFromParcel(Parcel in) {
            return new AudioFeedbackItem(in);
        }

        @Override
        public AudioFeedbackItem[] newArray(int size) {
            return new AudioFeedbackItem[size];
        }
    };
}
