/*
 * Mutable pair of a retry state and the time of the last retry. lastRetry starts at 0, and nothing
 * here updates it.
 */
package app.answers.events;

import retry.RetryState;

/** Part of the Answers copy: a sender's retry state and when it last failed (nanoTime, 0 = never). */
public final class RetryManager {
    public RetryState retryState;
    public long lastRetry;

    public RetryManager(RetryState retryState) {
        this.retryState = retryState;
    }
}
