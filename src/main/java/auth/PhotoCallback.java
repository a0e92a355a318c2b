package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value sent along with the sign-in and reauthentication requests. Passed through unread (see OpaqueParcel).
 */
public final class PhotoCallback extends OpaqueParcel {

    public static final Parcelable.Creator<PhotoCallback> CREATOR = new Parcelable.Creator<PhotoCallback>() {
        @Override
        public PhotoCallback createFromParcel(Parcel in) {
            return new PhotoCallback(in);
        }

        @Override
        public PhotoCallback[] newArray(int size) {
            return new PhotoCallback[size];
        }
    };

    private PhotoCallback(Parcel in) {
        super(in);
    }
}
