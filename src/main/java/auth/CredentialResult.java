/*
 * Wraps the result of a credential request for binder calls, leaving all reading and writing to
 * OpaqueParcel.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of a credential request. Passed through unread (see OpaqueParcel).
 */
public final class CredentialResult extends OpaqueParcel {

    /**
     * Each createFromParcel builds a new wrapper whose bytes OpaqueParcel copies, leaving the
     * parcel positioned just after the object.
     */
    public static final Parcelable.Creator<CredentialResult> CREATOR = new Parcelable.Creator<CredentialResult>() {
        @Override
        public CredentialResult createFromParcel(Parcel in) {
            return new CredentialResult(in);
        }

        @Override
        public CredentialResult[] newArray(int size) {
            return new CredentialResult[size];
        }
    };

    private CredentialResult(Parcel in) {
        super(in);
    }
}
