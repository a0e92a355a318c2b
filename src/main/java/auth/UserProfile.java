package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user profile, sent with the older calls and received with codes 10 and 12 of AuthCallbacks. Passed through unread (see OpaqueParcel).
 */
public final class UserProfile extends OpaqueParcel {

    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    private UserProfile(Parcel in) {
        super(in);
    }
}
