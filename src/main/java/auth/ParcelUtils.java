package auth;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel helpers of the binder classes. A parcelable value is preceded by 1, or written as a lone
 * 0 when it is null.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        value.writeToParcel(parcel, 0);
    }

    public static void writeStrongInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
