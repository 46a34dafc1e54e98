/*
 * Buffers the bytes passed to update and, once 30 are present, works out the full header length.
 * getEntry then reports the header as partial, as the end of the entries, or as a named entry. The
 * last two outcomes set complete, so the next update discards the old bytes.
 */
package app.oblanex;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Part of the Play Core copy: collects the bytes of one zip local-file header (30 fixed bytes,
 * then the name and extra field) and reads the entry from them; the next header starts afresh.
 */
public final class ZipHeaderParser {
    private static final int LOCAL_HEADER = 0x04034b50;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private boolean complete;
    public int headerLength = -1;

    public void update(byte[] data, int offset, int length) {
        // The reset waits until new data arrives, so getEntry can be called more than once on a
        // finished header.
        if (complete) {
            bytes.reset();
            headerLength = -1;
            complete = false;
        }
        bytes.write(data, offset, length);
        byte[] b = bytes.toByteArray();
        if (headerLength < 0 && b.length >= 30) {
            // Offsets 26 and 28 hold the name length and the extra-field length. For example, 10
            // and 4 give 30 + 10 + 4 = 44.
            headerLength = 30 + u16(b, 26) + u16(b, 28);
        }
    }

    public ZipEntryHeader getEntry() {
        byte[] b = bytes.toByteArray();
        if (b.length < 30) {
            return new ZipEntryRecord(null, -1L, -1, true, false, b);
        }
        // Any other signature, such as a central-directory record, is treated as the end of the
        // entries.
        if (u32(b, 0) != LOCAL_HEADER) {
            complete = true;
            return new ZipEntryRecord(null, -1L, -1, false, true, b);
        }
        // Offset 18 holds the compressed size and offset 8 the compression method, both
        // little-endian.
        long size = u32(b, 18);
        int method = u16(b, 8);
        if (b.length < headerLength) {
            return new ZipEntryRecord(null, size, method, true, false, b);
        }
        complete = true;
        String name = new String(b, 30, u16(b, 26), StandardCharsets.UTF_8);
        return new ZipEntryRecord(name, size, method, false, false, b);
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    private static long u32(byte[] b, int at) {
        return (u16(b, at) | (long) u16(b, at + 2) << 16) & 0xFFFFFFFFL;
    }
}
