/*
 * Wraps a request to delete the user so the client can pass it on without reading its fields.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to delete the user. Passed through unread (see OpaqueParcel).
 */
public final class UserDeleteRequest extends OpaqueParcel {

    public static final Parcelable.Creator<UserDeleteRequest> CREATOR = new Parcelable.Creator<UserDeleteRequest>() {
        @Override
        public UserDeleteRequest createFromParcel(Parcel in) {
            return new UserDeleteRequest(in);
        }

        @Override
        public UserDeleteRequest[] newArray(int size) {
            return new UserDeleteRequest[size];
        }
    };

    /**
     * Private, so only the creator builds instances, each holding its own copy of the object's
     * bytes.
     */
    private UserDeleteRequest(Parcel in) {
        super(in);
    }
}
