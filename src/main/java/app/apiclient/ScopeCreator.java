/*
 * Rebuilds a Scope from a safe-parcel encoded Parcel. It reads field headers up to the object's
 * end position and keeps the string in field 2 as the scope's value.
 */
package app.apiclient;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the end position of this object's data. The loop must stop there and not at the
        // end of the whole parcel.
        int validate = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        String str = null;
        while (parcel.dataPosition() < validate) {
            int header = parcel.readInt();
            // Only the low 16 bits choose the field. For example, a header of 0x00050002 gives
            // field 2.
            int fieldId = 65535 & header;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    str = SafeParcelReader.createString(parcel, header);
                }
            } else {
                // Reading field 1 consumes its payload, so the next readInt lands on a header.
                i = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws if reading did not stop exactly at the object's end position.
        SafeParcelReader.ensureAtEnd(parcel, validate);
        return new Scope(str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Scope[i];
    }
}
