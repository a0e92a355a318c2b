/*
 * Carries a user update request between binder calls; none of its fields is read, only its bytes
 * are kept.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to update the user. Passed through unread (see OpaqueParcel).
 */
public final class UserUpdateRequest extends OpaqueParcel {

    public static final Parcelable.Creator<UserUpdateRequest> CREATOR = new Parcelable.Creator<UserUpdateRequest>() {
        @Override
        public UserUpdateRequest createFromParcel(Parcel in) {
            return new UserUpdateRequest(in);
        }

        @Override
        public UserUpdateRequest[] newArray(int size) {
            return new UserUpdateRequest[size];
        }
    };

    /**
     * OpaqueParcel uses the end position from the header to copy exactly this object and skip past
     * it.
     */
    private UserUpdateRequest(Parcel in) {
        super(in);
    }
}
