/*
 * Holds a named feature version that can be parceled, where a version of -1 falls back to the
 * older int field. getVersion feeds equality, hashing, the string form and the parcel, so two
 * instances that store the same version in different fields compare equal.
 */
package app.playservices;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import app.oblanex.ParcelWriter;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Objects.ToStringHelper;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class FeatureVersion extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FeatureVersion> CREATOR = new FeatureCreator();
    public final String name;
    @Deprecated
    public final int legacyVersion;
    public final long version;

    public FeatureVersion(String str, int i, long j) {
        this.name = str;
        this.legacyVersion = i;
        this.version = j;
    }

    /**
     * For example, ("a", 3, -1) gives 3, while ("a", 3, 7) gives 7.
     */
    public final long getVersion() {
        long j = this.version;
        return j == -1 ? this.legacyVersion : j;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj instanceof FeatureVersion) {
            FeatureVersion featureVersion = (FeatureVersion) obj;

            String str = this.name;
            if ((str != null && str.equals(featureVersion.name)) || (this.name == null && featureVersion.name == null)) {
                return getVersion() == featureVersion.getVersion();
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Hashes the same name and effective version that equals compares, which keeps the two
        // consistent.
        return Arrays.hashCode(new Object[]{this.name, Long.valueOf(getVersion())});
    }

    @Override // java.lang.Object
    public final String toString() {
        ToStringHelper toStringHelper = Objects.toStringHelper(this);
        toStringHelper.add("name", this.name);
        toStringHelper.add("version", Long.valueOf(getVersion()));
        return toStringHelper.toString();
    }

    @Override // app.safeparcel.AbstractSafeParcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // Field 1 is the name, field 2 the raw legacy int with a 4-byte header, and field 3 the
        // effective version as a long with an 8-byte header, so a -1 version goes out as the
        // legacy value.
        int beginObjectHeader = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.name);
        int i2 = this.legacyVersion;
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(i2);
        long version = getVersion();
        ParcelWriter.writeHeader(parcel, 3, 8);
        parcel.writeLong(version);
        ParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
