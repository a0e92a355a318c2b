/*
 * Carries an email sign-in link request across binder calls; its only behaviour is the creator
 * that Android looks up by the name CREATOR.
 */
package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request for an email sign-in link. Passed through unread (see OpaqueParcel).
 */
public final class EmailLinkRequest extends OpaqueParcel {

    public static final Parcelable.Creator<EmailLinkRequest> CREATOR = new Parcelable.Creator<EmailLinkRequest>() {
        @Override
        public EmailLinkRequest createFromParcel(Parcel in) {
            return new EmailLinkRequest(in);
        }

        @Override
        public EmailLinkRequest[] newArray(int size) {
            return new EmailLinkRequest[size];
        }
    };

    /**
     * Private, so instances come only from the creator reading a parcel.
     */
    private EmailLinkRequest(Parcel in) {
        super(in);
    }
}
