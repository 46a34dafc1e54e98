/*
 * An abstract reader and writer of keyed entries whose layout is left to subclasses. The three
 * maps passed to the constructor are kept as caches.
 */
package app.parcel;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Part of the versioned-parcel copy (androidx VersionedParcel): the keyed entry reader/writer
 * that ParcelStream implements over a Parcel, with the method and class caches its sub-parcels
 * share.
 */
public abstract class ParcelAccessor {
    /**
     * The maps are stored by reference, not copied, so accessors built with the same maps share
     * every cached entry.
     */
    public final ArrayMap<String, Method> readMethods;
    public final ArrayMap<String, Method> writeMethods;
    public final ArrayMap<String, Class> classCache;

    public ParcelAccessor(ArrayMap<String, Method> readMethods, ArrayMap<String, Method> writeMethods, ArrayMap<String, Class> classCache) {
        this.readMethods = readMethods;
        this.writeMethods = writeMethods;
        this.classCache = classCache;
    }

    public abstract void beginEntry(int key);

    public abstract void endEntry();

    public abstract boolean skipToKey(int key);

    public abstract CharSequence readCharSequence();

    public abstract boolean readBoolean();

    public abstract byte[] readByteArray();

    public abstract int readInt();

    public abstract <T extends Parcelable> T readParcelable();

    public abstract String readString();

    public abstract void writeBoolean(boolean value);

    public abstract void writeByteArray(byte[] data);

    public abstract void writeCharSequence(CharSequence value);

    public abstract void writeInt(int value);

    public abstract void writeParcelable(Parcelable value);

    public abstract void writeString(String value);

    public abstract ParcelAccessor copy();
}
