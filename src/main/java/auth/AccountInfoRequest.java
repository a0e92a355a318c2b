package auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request for the account information of the user. Passed through unread (see OpaqueParcel).
 */
public final class AccountInfoRequest extends OpaqueParcel {

    public static final Parcelable.Creator<AccountInfoRequest> CREATOR = new Parcelable.Creator<AccountInfoRequest>() {
        @Override
        public AccountInfoRequest createFromParcel(Parcel in) {
            return new AccountInfoRequest(in);
        }

        @Override
        public AccountInfoRequest[] newArray(int size) {
            return new AccountInfoRequest[size];
        }
    };

    private AccountInfoRequest(Parcel in) {
        super(in);
    }
}
