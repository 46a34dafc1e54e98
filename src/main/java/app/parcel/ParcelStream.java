/*
 * Reads and writes keyed entries in an Android Parcel. On the write side beginEntry closes the
 * previous entry, then writes a zero length placeholder and the key, and endEntry later seeks back
 * and overwrites the placeholder with the byte distance to the current position. On the read side
 * skipToKey walks these (length, key) headers between startPos and endPos using readPos and
 * nextKey, leaving the parcel at the payload of the matching entry. The typed read and write
 * methods act at the parcel's current position, and copy opens a nested stream that shares the
 * method and class caches.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

import strings.StringConcatUtils;

public final class ParcelStream extends ParcelAccessor {
    /**
     * currentMark is the key of the open entry, -1 before any beginEntry; nextKey is the key of
     * the last header read, -1 before any.
     */
    public int currentMark = -1;
    public int nextKey = -1;
    public final String prefix;
    public int readPos;
    public final SparseIntArray positions = new SparseIntArray();
    public final Parcel parcel;
    public final int startPos;
    public final int endPos;

    public ParcelStream(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public ParcelStream(Parcel parcel, int startPos, int endPos, String prefix, ArrayMap<String, Method> readMethods, ArrayMap<String, Method> writeMethods, ArrayMap<String, Class> classCache) {
        super(readMethods, writeMethods, classCache);
        this.parcel = parcel;
        this.startPos = startPos;
        this.endPos = endPos;
        this.readPos = startPos;
        this.prefix = prefix;
    }

    @Override
    public final void beginEntry(int key) {
        endEntry();
        this.currentMark = key;
        // positions maps the key to the offset of its placeholder, say 100; after the length and
        // key ints are written the payload starts at 108.
        this.positions.put(key, this.parcel.dataPosition());
        writeInt(0);
        writeInt(key);
    }

    // Writes the length of the open entry into the placeholder left by beginEntry.
    @Override
    public final void endEntry() {
        int key = this.currentMark;
        if (key >= 0) {
            int pos = this.positions.get(key);
            int finish = this.parcel.dataPosition();
            this.parcel.setDataPosition(pos);
            // The stored length counts from the placeholder, header included: a placeholder at 100
            // and a finish at 140 store 40, exactly how far skipToKey advances readPos to reach
            // the next header.
            this.parcel.writeInt(finish - pos);
            // Restoring the position lets writing continue after the entry.
            this.parcel.setDataPosition(finish);
        }
    }

    // Steps over (length, key) headers until the key is found or passed.
    @Override
    public final boolean skipToKey(int key) {
        while (true) {
            boolean z = false;
            // At the end of the range only a match with the last header read counts.
            if (this.readPos >= this.endPos) {
                if (this.nextKey == key) {
                    z = true;
                }
                return z;
            } else if (this.nextKey == key) {
                return true;
            } else {
                // Keys are compared as decimal text, so the scan stops once the pending key's text
                // sorts after the wanted one; for example pending 5 while seeking 12 returns false
                // because "5" sorts after "12".
                if (String.valueOf(this.nextKey).compareTo(String.valueOf(key)) > 0) {
                    return false;
                }
                this.parcel.setDataPosition(this.readPos);
                // After the header is read the parcel sits at that entry's payload, which is where
                // reads continue once the key matches.
                int len = this.parcel.readInt();
                this.nextKey = this.parcel.readInt();
                this.readPos += len;
            }
        }
    }

    @Override
    public final CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public final boolean readBoolean() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public final byte[] readByteArray() {
        // A length of -1, written by writeByteArray for null, yields null.
        int len = this.parcel.readInt();
        if (len < 0) {
            return null;
        }
        byte[] data = new byte[len];
        this.parcel.readByteArray(data);
        return data;
    }

    @Override
    public final int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public final <T extends Parcelable> T readParcelable() {
        return this.parcel.readParcelable(ParcelStream.class.getClassLoader());
    }

    @Override
    public final String readString() {
        return this.parcel.readString();
    }

    @Override
    public final void writeBoolean(boolean value) {
        this.parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public final void writeByteArray(byte[] data) {
        if (data != null) {
            this.parcel.writeInt(data.length);
            this.parcel.writeByteArray(data);
            return;
        }
        this.parcel.writeInt(-1);
    }

    @Override
    public final void writeCharSequence(CharSequence value) {
        TextUtils.writeToParcel(value, this.parcel, 0);
    }

    @Override
    public final void writeInt(int value) {
        this.parcel.writeInt(value);
    }

    @Override
    public final void writeParcelable(Parcelable value) {
        this.parcel.writeParcelable(value, 0);
    }

    @Override
    public final void writeString(String value) {
        this.parcel.writeString(value);
    }

    @Override
    public final ParcelAccessor copy() {
        Parcel parcel2 = this.parcel;
        int dataPosition = parcel2.dataPosition();
        int i = this.readPos;
        // While nothing has been read, readPos still equals startPos and the nested stream ends at
        // this stream's endPos; otherwise it ends at readPos, the end of the entry just entered.
        if (i == this.startPos) {
            i = this.endPos;
        }
        // The prefix grows by two spaces per nesting level, and the caches are passed by reference
        // so nested streams share them.
        return new ParcelStream(parcel2, dataPosition, i, StringConcatUtils.concat(new StringBuilder(), this.prefix, "  "), this.readMethods, this.writeMethods, this.classCache);
    }
}
