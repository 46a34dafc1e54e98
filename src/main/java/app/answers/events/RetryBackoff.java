/*
 * Decorator that scales the delay of another Backoff by a random factor close to one.
 */
package app.answers.events;

import java.util.Random;

import backoff.Backoff;

/** Part of the Answers copy: the wrapped backoff, jittered by up to a tenth either way. */
public final class RetryBackoff implements Backoff {
    public final Backoff backoff;
    public final Random random = new Random();

    public RetryBackoff(Backoff backoff) {
        this.backoff = backoff;
    }

    @Override
    public long getDelayMillis(int retries) {
        // nextDouble lies in [0, 1), so jitter lies in [0.9, 1.1); a 1000 ms delay becomes 900 ms
        // up to just under 1100 ms.
        double jitter = 1.0 + (random.nextDouble() - 0.5) * 0.2;
        // The cast truncates toward zero.
        return (long) (jitter * backoff.getDelayMillis(retries));
    }
}
