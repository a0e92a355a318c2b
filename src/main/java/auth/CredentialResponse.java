package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The credential that comes with a user (code 2 of AuthCallbacks). Passed through unread (see OpaqueParcel).
 */
public final class CredentialResponse extends OpaqueParcel {

    public static final Parcelable.Creator<CredentialResponse> CREATOR = new Parcelable.Creator<CredentialResponse>() {
        @Override
        public CredentialResponse createFromParcel(Parcel in) {
            return new CredentialResponse(in);
        }

        @Override
        public CredentialResponse[] newArray(int size) {
            return new CredentialResponse[size];
        }
    };

    private CredentialResponse(Parcel in) {
        super(in);
    }
}
