/*
 * A doubling retry delay capped at the fourth step: retries 0, 1, 2 and 3 or more give 1000, 2000,
 * 4000 and 8000 ms.
 */
package backoff;

/** Part of the Fabric copy: one second, doubled per retry up to eight times that. */
public final class ExponentialBackoff implements Backoff {
    @Override
    public long getDelayMillis(int retries) {
        return 1000L << Math.min(retries, 3);
    }
}
