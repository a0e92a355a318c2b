/*
 * Carries a sign-out request across binder calls as the bytes it arrived in.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to sign the user out. Passed through unread (see OpaqueParcel).
 */
public final class SignOutRequest extends OpaqueParcel {

    /**
     * OpaqueParcel.writeToParcel writes the object back unchanged; ParcelUtils.writeParcelable
     * puts a 1 before it.
     */
    public static final Parcelable.Creator<SignOutRequest> CREATOR = new Parcelable.Creator<SignOutRequest>() {
        @Override
        public SignOutRequest createFromParcel(Parcel in) {
            return new SignOutRequest(in);
        }

        @Override
        public SignOutRequest[] newArray(int size) {
            return new SignOutRequest[size];
        }
    };

    private SignOutRequest(Parcel in) {
        super(in);
    }
}
