/*
 * Rebuilds a Status from a safe-parcel encoded Parcel. Each header's low 16 bits choose the field:
 * 1 is the status code, 2 the message, 3 a PendingIntent and 1000 a further int. Any other id is
 * skipped. A field that never appears keeps its default of 0 or null, so an object with no fields
 * yields a Status with code 0, no message and no intent.
 */
package app.apiclient;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validate = SafeParcelReader.validateObjectHeader(parcel);
        PendingIntent pendingIntent = null;
        String str = null;
        int i = 0;
        int i2 = 0;
        while (parcel.dataPosition() < validate) {
            int header = parcel.readInt();
            int fieldId = 65535 & header;
            if (fieldId == 1) {
                i = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 3) {
                // The nested PendingIntent is read through its own CREATOR.
                pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
            } else if (fieldId != 1000) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                i2 = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws when the read position does not match the end position returned by
        // validateObjectHeader.
        SafeParcelReader.ensureAtEnd(parcel, validate);
        return new Status(i, str, pendingIntent);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Status[i];
    }
}
