package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the auth service returns it. Passed through unread (see OpaqueParcel).
 */
public final class UserResponse extends OpaqueParcel {

    public static final Parcelable.Creator<UserResponse> CREATOR = new Parcelable.Creator<UserResponse>() {
        @Override
        public UserResponse createFromParcel(Parcel in) {
            return new UserResponse(in);
        }

        @Override
        public UserResponse[] newArray(int size) {
            return new UserResponse[size];
        }
    };

    private UserResponse(Parcel in) {
        super(in);
    }
}
