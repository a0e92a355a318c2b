/*
 * Wraps a verification result for binder transport, stored as raw bytes by OpaqueParcel.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of a verification request. Passed through unread (see OpaqueParcel).
 */
public final class VerifyResult extends OpaqueParcel {

    /**
     * The creator that ParcelUtils.createParcelable, given this field, uses to rebuild the wrapper
     * from a parcel.
     */
    public static final Parcelable.Creator<VerifyResult> CREATOR = new Parcelable.Creator<VerifyResult>() {
        @Override
        public VerifyResult createFromParcel(Parcel in) {
            return new VerifyResult(in);
        }

        @Override
        public VerifyResult[] newArray(int size) {
            return new VerifyResult[size];
        }
    };

    private VerifyResult(Parcel in) {
        super(in);
    }
}
