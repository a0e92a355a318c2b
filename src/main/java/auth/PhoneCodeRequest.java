/*
 * Wraps a request to send a phone verification code so it can cross a binder call unchanged.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to send a phone verification code. Passed through unread (see OpaqueParcel).
 */
public final class PhoneCodeRequest extends OpaqueParcel {

    public static final Parcelable.Creator<PhoneCodeRequest> CREATOR = new Parcelable.Creator<PhoneCodeRequest>() {
        @Override
        public PhoneCodeRequest createFromParcel(Parcel in) {
            return new PhoneCodeRequest(in);
        }

        @Override
        public PhoneCodeRequest[] newArray(int size) {
            return new PhoneCodeRequest[size];
        }
    };

    /**
     * OpaqueParcel reads the object's header here to find where the object ends.
     */
    private PhoneCodeRequest(Parcel in) {
        super(in);
    }
}
