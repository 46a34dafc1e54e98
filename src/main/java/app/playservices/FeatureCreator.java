/*
 * Rebuilds a FeatureVersion from a parcel. It validates the object header, reads field headers
 * until the object's end, and dispatches on each field id. Unknown ids are skipped, so extra
 * fields are passed over.
 */
package app.playservices;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Part of the Play services copy (gms Feature's CREATOR): reads the fields FeatureVersion writes:
 * 1 name, 2 legacy version, 3 version (-1 when absent).
 */
public final class FeatureCreator implements Parcelable.Creator<FeatureVersion> {
    @Override
    public FeatureVersion createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        int legacyVersion = 0;
        // A null name and a legacy version of 0 remain when those fields are missing.
        long version = -1;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header hold the field id, matching how
            // ParcelWriter.writeHeader packs it.
            switch (header & 0xFFFF) {
                case 1:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    legacyVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    version = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Checks that reading ended exactly at end, so a size mismatch fails instead of misreading
        // the data that follows.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FeatureVersion(name, legacyVersion, version);
    }

    @Override
    public FeatureVersion[] newArray(int size) {
        return new FeatureVersion[size];
    }
}
