/*
 * Maps a retry count to the wait, in milliseconds, before the next try.
 */
package backoff;

/** Part of the Fabric copy: the wait before the next retry. */
public interface Backoff {
    long getDelayMillis(int retries);
}
