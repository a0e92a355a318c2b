/*
 * Wraps an ID token request for binder transport, with OpaqueParcel doing the byte copy.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request for an ID token. Passed through unread (see OpaqueParcel).
 */
public final class IdTokenRequest extends OpaqueParcel {

    public static final Parcelable.Creator<IdTokenRequest> CREATOR = new Parcelable.Creator<IdTokenRequest>() {
        @Override
        public IdTokenRequest createFromParcel(Parcel in) {
            // ParcelUtils.createParcelable calls this only after reading a leading 1; a 0 gives
            // null instead.
            return new IdTokenRequest(in);
        }

        @Override
        public IdTokenRequest[] newArray(int size) {
            return new IdTokenRequest[size];
        }
    };

    private IdTokenRequest(Parcel in) {
        super(in);
    }
}
