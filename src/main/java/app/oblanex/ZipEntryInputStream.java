/*
 * Streams a ZIP archive entry by entry. nextEntry reads the 30-byte fixed local header, then the
 * rest of the header up to the length ZipHeaderParser reports, and returns the parsed record.
 * Plain read calls then yield at most that entry's size in bytes. remaining counts unread bytes of
 * the current entry, finished marks a stream that ended short, and endOfArchive is set when the
 * parser reports an end-of-archive record. Callers alternate: nextEntry, then reads of that
 * entry's data.
 */
package app.oblanex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class ZipEntryInputStream extends FilterInputStream{
    public final ZipHeaderParser headerReader = new ZipHeaderParser();
    /**
     * Holds header bytes for the parser; starts at 4096 and grows by doubling when a header's
     * variable part is longer.
     */
    public byte[] buffer = new byte[4096];
    public long remaining;
    public boolean finished = false;
    public boolean endOfArchive = false;

    public ZipEntryInputStream(InputStream in) {
        super(in);
    }

    public final ZipEntryHeader nextEntry() throws IOException {
        int read;
        // Skip whatever is left of the current entry's data
        if (this.remaining > 0) {
            // read returns -1 once remaining reaches zero or the stream is marked finished, which
            // ends this loop.
            do {
                read = this.read(this.buffer, 0, this.buffer.length);
            } while(read != -1);
        }

        if (!this.finished && !this.endOfArchive) {
            // If fewer than 30 bytes arrive, the parser's entry from whatever did arrive is
            // returned and the stream is marked finished, so later reads return -1.
            if (!this.fillBuffer(30)) {
                this.finished = true;
                return this.headerReader.getEntry();
            } else {
                ZipEntryHeader entry = this.headerReader.getEntry();
                if (((ZipEntryRecord)entry).isEndOfArchive) {
                    this.endOfArchive = true;
                    return entry;
                } else {
                    long entrySize = ((ZipEntryRecord)entry).size;
                    // 0xFFFFFFFF in a ZIP size field means the real size lives in a ZIP64 extra
                    // field, which this reader does not handle.
                    if (entrySize == 4294967295L) {
                        throw new ChunkException("Files bigger than 4GiB are not supported.");
                    } else {
                        // The header length minus the 30 fixed bytes is the variable part still to
                        // read; a reported header length of 58 leaves 28 bytes.
                        int nameLength = this.headerReader.headerLength - 30;
                        if ((long)nameLength > (long)this.buffer.length) {
                            int newLength;
                            // The loop body is empty because the update step does the doubling;
                            // needing 10000 bytes with a 4096 buffer gives 8192, then 16384.
                            for(newLength = this.buffer.length; newLength < nameLength; newLength += newLength) {
                            }

                            this.buffer = Arrays.copyOf(this.buffer, newLength);
                        }

                        if (!this.fillBuffer(nameLength)) {
                            this.finished = true;
                            return this.headerReader.getEntry();
                        } else {
                            ZipEntryHeader entry2 = this.headerReader.getEntry();
                            // Setting remaining to the entry size makes read serve exactly that
                            // many data bytes before the next header.
                            this.remaining = ((ZipEntryRecord)entry2).size;
                            return entry2;
                        }
                    }
                }
            }
        } else {
            // Once the stream is finished or past the archive end, a placeholder with null name
            // and size and method -1 is returned.
            return new ZipEntryRecord(null, -1L, -1, false, false, null);
        }
    }


    /**
     * Maps end of stream (-1) to 0, so callers treat a short read and end of stream alike as
     * "nothing more".
     */
    public final int readSafely(byte[] buffer, int offset, int length) throws IOException {
        int bytesRead = super.read(buffer, offset, length);
        return Math.max(0, bytesRead);
    }

     /**
      * Tries up to two reads to fill exactly length bytes at the buffer start. If the second read
      * still falls short, the parser is updated with fewer bytes and false is returned.
      */
     public final boolean fillBuffer(int length) throws IOException {
        int readBytes = this.readSafely(this.buffer, 0, length);
        if (readBytes != length) {
            int remainingBytes = length - readBytes;
            int readRemaining = this.readSafely(this.buffer, readBytes, remainingBytes);
            if (readRemaining != remainingBytes) {
                this.headerReader.update(this.buffer, 0, readBytes);
                return false;
            }
        }

        this.headerReader.update(this.buffer, 0, length);
        return true;
    }


    @Override
    public final int read(byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public final int read() throws IOException {
        byte[] single = new byte[1];
        int bytesRead = this.read(single, 0, 1);
        // Masking to 0–255 keeps byte values above 127 from being confused with the -1 end marker.
        return bytesRead <= 0 ? -1 : (single[0] & 0xFF);
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (this.remaining <= 0L) {
            return -1;
        } else if (this.finished) {
            return -1;
        } else {
            // Clamps to remaining so a read never runs into the next entry's header; with
            // remaining 100 and length 4096, at most 100 bytes are read.
            int toRead = (int)Math.min((long)this.remaining, (long)length);
            int bytesRead = this.readSafely(buffer, offset, toRead);
            this.remaining -= (long)bytesRead;
            // Zero bytes means the underlying stream ended, so the stream is marked finished and
            // later reads and nextEntry calls stop.
            if (bytesRead == 0) {
                this.finished = true;
            }

            return bytesRead;
        }
    }
}
