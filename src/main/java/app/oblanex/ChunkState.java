/*
 * A mutable flag for each chunk. Because the field is not final, transferred can be changed after
 * construction.
 */
package app.oblanex;

/** Part of the Play Core copy: whether one chunk of a slice was transferred. */
public final class ChunkState {
    public boolean transferred;

    public ChunkState(boolean transferred) {
        this.transferred = transferred;
    }
}
