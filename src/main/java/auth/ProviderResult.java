/*
 * Wraps the result of a sign-in provider request; parsing and writing are inherited from
 * OpaqueParcel.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of a sign-in provider request. Passed through unread (see OpaqueParcel).
 */
public final class ProviderResult extends OpaqueParcel {

    /**
     * newArray only sizes an empty array; createFromParcel does the reading.
     */
    public static final Parcelable.Creator<ProviderResult> CREATOR = new Parcelable.Creator<ProviderResult>() {
        @Override
        public ProviderResult createFromParcel(Parcel in) {
            return new ProviderResult(in);
        }

        @Override
        public ProviderResult[] newArray(int size) {
            return new ProviderResult[size];
        }
    };

    private ProviderResult(Parcel in) {
        super(in);
    }
}
