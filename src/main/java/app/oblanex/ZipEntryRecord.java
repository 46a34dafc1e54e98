/*
 * Immutable value describing one ZIP local entry: name, size, compression method, partial and
 * end-of-archive flags, and raw header bytes. equals and hashCode cover all six values and compare
 * header bytes by content, so records parsed from identical headers are equal. ZipEntryInputStream
 * also builds a placeholder record with null name and size -1 after the archive ends.
 */
package app.oblanex;

import java.util.Arrays;

public final class ZipEntryRecord extends ZipEntryHeader {
   public final String name;
    public final long size;
   public final int compressionMethod;
    public final boolean isPartial;
    public final boolean isEndOfArchive;
    /**
     * The array is stored and returned without copying, so changing its contents changes this
     * record's equality and hash.
     */
    public final byte[] headerBytes;

    public ZipEntryRecord(String name, long size, int compressionMethod, boolean isPartial, boolean isEndOfArchive, byte[] headerBytes) {
        this.name = name;
        this.size = size;
        this.compressionMethod = compressionMethod;
        this.isPartial = isPartial;
        this.isEndOfArchive = isEndOfArchive;
        this.headerBytes = headerBytes;
    }

    @Override
    public final int getCompressionMethod() {
        return this.compressionMethod;
    }

    @Override
    public final long getSize() {
        return this.size;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean isEndOfArchive() {
        return this.isEndOfArchive;
    }

    @Override
    public final boolean isPartial() {
        return this.isPartial;
    }

    @Override
    public final byte[] getHeaderBytes() {
        return this.headerBytes;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean sameName = false;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ZipEntryHeader)) {
            return false;
        }
        ZipEntryHeader entry = (ZipEntryHeader) obj;
        String entryName = this.name;
        if (entryName != null ? entryName.equals(entry.getName()) : entry.getName() == null) {
            sameName = true;
        }
        if (!sameName || this.size != entry.getSize() || this.compressionMethod != entry.getCompressionMethod() || this.isPartial != entry.isPartial() || this.isEndOfArchive != entry.isEndOfArchive()) {
            return false;
        }
        boolean sameHeader;
        // Another ZipEntryRecord's field is read directly; other headers go through
        // getHeaderBytes. Arrays.equals treats two null arrays as equal.
        if (entry instanceof ZipEntryRecord) {
            sameHeader = Arrays.equals(this.headerBytes, ((ZipEntryRecord) entry).headerBytes);
        } else
        {
            sameHeader = Arrays.equals(this.headerBytes, entry.getHeaderBytes());
        }
        return sameHeader;
    }

    @Override
    public final int hashCode() {
        int headerHash = 0;
        String entryName = this.name;
        // Each field is XORed in and the running value multiplied by the prime 1000003. The long
        // size folds its high and low halves together, and each boolean maps to 1231 or 1237 as
        // Boolean.hashCode does. Fields equal under equals give equal hashes.
        int hashCode = (((((((entryName == null ? 0 : entryName.hashCode()) ^ 1000003) * 1000003
                ^ (int) (this.size ^ (this.size >>> 32))) * 1000003
                ^ this.compressionMethod) * 1000003
                ^ (!this.isPartial ? 1237 : 1231)) * 1000003
                ^ (!this.isEndOfArchive ? 1237 : 1231)) * 1000003);
        // A null header array adds nothing to the hash, matching equals, which treats two null
        // arrays as equal.
        if (this.headerBytes != null) {
            headerHash = Arrays.hashCode(this.headerBytes);
        }
        return hashCode ^ headerHash;
    }

    @Override
    public final String toString() {
        String entryName = this.name;
        long entrySize = this.size;
        int method = this.compressionMethod;
        boolean partial = this.isPartial;
        boolean endOfArchive = this.isEndOfArchive;
        String headerText = Arrays.toString(this.headerBytes);
        // 126 is only a capacity estimate for the fixed labels and numbers; StringBuilder grows if
        // the text is longer.
        StringBuilder sb = new StringBuilder(String.valueOf(entryName).length() + 126 + String.valueOf(headerText).length());
        sb.append("ZipEntry{name=");
        sb.append(entryName);
        sb.append(", size=");
        sb.append(entrySize);
        sb.append(", compressionMethod=");
        sb.append(method);
        sb.append(", isPartial=");
        sb.append(partial);
        sb.append(", isEndOfArchive=");
        sb.append(endOfArchive);
        sb.append(", headerBytes=");
        sb.append(headerText);
        sb.append("}");
        return sb.toString();
    }
}
