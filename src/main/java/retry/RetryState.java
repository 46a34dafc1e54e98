/*
 * Immutable retry bookkeeping: the number of failed attempts so far, plus the Backoff and
 * RetryPolicy that go with it. The two-argument constructor starts the count at zero.
 */
package retry;

import backoff.Backoff;

/** Part of the Fabric copy: a sender's failed-attempt count, its backoff and its policy. */
public final class RetryState {
    public final int retryCount;
    public final Backoff backoff;
    public final RetryPolicy retryPolicy;

    public RetryState(Backoff backoff, RetryPolicy retryPolicy) {
        this(0, backoff, retryPolicy);
    }

    public RetryState(int retryCount, Backoff backoff, RetryPolicy retryPolicy) {
        this.retryCount = retryCount;
        this.backoff = backoff;
        this.retryPolicy = retryPolicy;
    }
}
