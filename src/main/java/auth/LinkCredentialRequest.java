/*
 * Carries a request to link a credential across binder calls; reading and writing live in
 * OpaqueParcel, so the creator here only picks the type.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to link a credential to the user. Passed through unread (see OpaqueParcel).
 */
public final class LinkCredentialRequest extends OpaqueParcel {

    public static final Parcelable.Creator<LinkCredentialRequest> CREATOR = new Parcelable.Creator<LinkCredentialRequest>() {
        @Override
        public LinkCredentialRequest createFromParcel(Parcel in) {
            return new LinkCredentialRequest(in);
        }

        @Override
        public LinkCredentialRequest[] newArray(int size) {
            return new LinkCredentialRequest[size];
        }
    };

    /**
     * The bytes that writeToParcel later writes are exactly the ones copied here.
     */
    private LinkCredentialRequest(Parcel in) {
        super(in);
    }
}
