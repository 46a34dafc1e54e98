/*
 * Describes one slice with final fields. The chunk list holds a ChunkState for each chunk, and
 * each chunk's transferred flag can change even though the list reference cannot.
 */
package app.oblanex;

import java.util.List;

/** Part of the Play Core copy: one slice of a pack, its content hash and size, and its chunks. */
public final class SliceState {
    public final String id;
    public final String hash;
    public final long size;
    public final List<ChunkState> chunks;
    public final int compressionFormat;
    public final int patchFormat;

    public SliceState(String id, String hash, long size, List<ChunkState> chunks, int compressionFormat, int patchFormat) {
        this.id = id;
        this.hash = hash;
        this.size = size;
        this.chunks = chunks;
        this.compressionFormat = compressionFormat;
        this.patchFormat = patchFormat;
    }
}
