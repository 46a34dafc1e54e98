/*
 * Static helpers: Parcel writers that frame each field as an int header followed by its content,
 * plus small status checks and key builders. beginObjectHeader and finishObjectHeader must be
 * called as a pair around the content, because the second fills in the size the first left at
 * zero.
 */
package app.oblanex;

import android.os.Parcel;

/**
 * Part of the library copies: static helpers R8 merged into one class: the safe-parcel writer of
 * Play services (object and field headers in the layout SafeParcelReader reads), and Play Core's
 * asset-pack status checks and bundle keys.
 */
public final class ParcelWriter {
    private ParcelWriter() {
    }

    /** A field header: size in the high half, or 0xFFFF and the size in the next int. */
    public static void writeHeader(Parcel parcel, int id, int size) {
        // Example: id 3 with size 8 writes one int, 0x00080003. Size 0x10000 writes 0xFFFF0003 and
        // then 65536.
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(size << 16 | id);
        }
    }

    /** Starts an object or variable field; returns where its content starts. */
    public static int beginObjectHeader(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        // A placeholder size that finishObjectHeader overwrites; the returned position is just
        // past it.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Writes the size of what was written since start into its header. */
    public static void finishObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // start - 4 is the placeholder int, so the size excludes both header ints. For example,
        // content running from 16 to 40 stores 24.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        // Restores the write position, so later fields follow the content rather than overwrite
        // it.
        parcel.setDataPosition(end);
    }

    /** A string field; a null string writes nothing. */
    public static void writeString(Parcel parcel, int id, String value) {
        if (value == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeString(value);
        finishObjectHeader(parcel, start);
    }

    /** Play Core's asset-pack statuses 4, 5 and 6: completed, failed, canceled. */
    public static boolean isTerminal(int status) {
        return status == 4 || status == 5 || status == 6;
    }

    /** An update that would move a pack out of a terminal status is stale. */
    public static boolean isStale(int stored, int incoming) {
        // Example: stored 4 with incoming 2 is stale, and stored 4 with incoming 4 is not. A
        // stored 2 is never stale, whatever arrives.
        return isTerminal(stored) && stored != incoming;
    }

    public static boolean checkStatus(int stored, int incoming) {
        return isStale(stored, incoming);
    }

    /** The bundle key of a pack's value, e.g. "status:pack". */
    public static String key(String name, String packName) {
        return name + ":" + packName;
    }

    public static String formatKey(String name, String packName) {
        return key(name, packName);
    }

    /** The bundle key of a slice's value, e.g. "chunk_intents:pack:slice". */
    public static String sliceKey(String name, String packName, String sliceId) {
        return name + ":" + packName + ":" + sliceId;
    }
}
