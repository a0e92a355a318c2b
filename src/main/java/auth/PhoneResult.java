/*
 * Holds a phone verification result for binder transport; the creator is the only way to get one.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of a phone verification request. Passed through unread (see OpaqueParcel).
 */
public final class PhoneResult extends OpaqueParcel {

    public static final Parcelable.Creator<PhoneResult> CREATOR = new Parcelable.Creator<PhoneResult>() {
        @Override
        public PhoneResult createFromParcel(Parcel in) {
            return new PhoneResult(in);
        }

        @Override
        public PhoneResult[] newArray(int size) {
            return new PhoneResult[size];
        }
    };

    /**
     * Leaves the parcel positioned just after this object, so the fields that follow it read
     * correctly.
     */
    private PhoneResult(Parcel in) {
        super(in);
    }
}
