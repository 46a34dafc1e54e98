/*
 * Describes one pack with a final name, version, size, slice list and tag. Status is the only
 * non-final field, so updates change it in place.
 */
package app.oblanex;

import java.util.List;

/** Part of the Play Core copy: one pack of a session, its version, status and slices. */
public final class PackState {
    public final String name;
    public final long version;
    /**
     * Paired with ParcelWriter.isStale: once 4, 5 or 6 is stored here, any different incoming
     * status counts as stale.
     */
    public int status;
    public final long totalBytes;
    public final List<SliceState> slices;
    public final String versionTag;

    public PackState(String name, long version, int status, long totalBytes, List<SliceState> slices, String versionTag) {
        this.name = name;
        this.version = version;
        this.status = status;
        this.totalBytes = totalBytes;
        this.slices = slices;
        this.versionTag = versionTag;
    }
}
