/*
 * Writes a nullable Parcelable as 0, or as 1 followed by its fields, and reads it back by the same
 * marker; delegates go as a bare binder. write and readParcelable must be used as a pair at the
 * same position, because the reader consumes the int before the value.
 */
package maps.internal;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Part of the Play services maps binder copy: how the proxies put a Parcelable or a delegate into
 * a transaction parcel and read a Parcelable back (a presence int, then the value).
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static void write(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // Flags 0: written as a plain value.
            value.writeToParcel(parcel, 0);
        }
    }

    public static void writeDelegate(Parcel parcel, IInterface delegate) {
        // No presence int here; a null delegate is written as a null binder.
        parcel.writeStrongBinder(delegate == null ? null : delegate.asBinder());
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // A 0 marker means null and nothing more is read; otherwise the creator reads the fields.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
