package auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * A request or result of the remote auth service that this client only passes through. The value
 * is a safe-parcel object (a header holding its size, then its fields); it is kept whole, as the
 * bytes it came in, and written back the same way.
 */
abstract class OpaqueParcel implements Parcelable {
    private final byte[] payload;

    OpaqueParcel(Parcel in) {
        int start = in.dataPosition();
        // Reads the header and returns the position just after the object.
        int end = SafeParcelReader.validateObjectHeader(in);
        Parcel copy = Parcel.obtain();
        try {
            copy.appendFrom(in, start, end - start);
            payload = copy.marshall();
        } finally {
            copy.recycle();
        }
        in.setDataPosition(end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Parcel copy = Parcel.obtain();
        try {
            copy.unmarshall(payload, 0, payload.length);
            out.appendFrom(copy, 0, payload.length);
        } finally {
            copy.recycle();
        }
    }
}
