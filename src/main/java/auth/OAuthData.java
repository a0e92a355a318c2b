package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OAuth data sent with the older OAuth call. Passed through unread (see OpaqueParcel).
 */
public final class OAuthData extends OpaqueParcel {

    public static final Parcelable.Creator<OAuthData> CREATOR = new Parcelable.Creator<OAuthData>() {
        @Override
        public OAuthData createFromParcel(Parcel in) {
            return new OAuthData(in);
        }

        @Override
        public OAuthData[] newArray(int size) {
            return new OAuthData[size];
        }
    };

    private OAuthData(Parcel in) {
        super(in);
    }
}
