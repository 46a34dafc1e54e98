/*
 * Immutable pair of counts, both fixed at construction.
 */
package retry;

/** Part of the Fabric copy: how many retries a sender gets, and the count it starts at. */
public final class RetryPolicy {
    public final int maxRetries;
    public final int startCount;

    public RetryPolicy(int maxRetries, int startCount) {
        this.maxRetries = maxRetries;
        this.startCount = startCount;
    }
}
