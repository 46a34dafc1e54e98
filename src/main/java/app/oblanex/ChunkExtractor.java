/*
 * A single-method contract that returns a ChunkTask for one chunk, addressed by session, pack,
 * slice and chunk number.
 */
package app.oblanex;

import chunks.ChunkTask;

/** Part of the Play Core copy: asks the store's service for the file of one chunk. */
public interface ChunkExtractor {
    ChunkTask getChunkFileDescriptor(int sessionId, String packName, String sliceId, int chunkNumber);
}
