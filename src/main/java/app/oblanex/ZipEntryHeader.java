/*
 * An abstract view of a parsed header. isPartial means more bytes are needed, and isEndOfArchive
 * means the bytes did not start a local-file header.
 */
package app.oblanex;

/** Part of the Play Core copy: one zip local-file header as read from a pack's chunk. */
public abstract class ZipEntryHeader {
    public abstract String getName();

    public abstract long getSize();

    public abstract int getCompressionMethod();

    public abstract boolean isPartial();

    public abstract boolean isEndOfArchive();

    public abstract byte[] getHeaderBytes();
}
