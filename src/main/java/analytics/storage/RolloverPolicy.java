/*
 * Two-method contract: one reports whether a rollover is due, the other resets that state.
 */
package analytics.storage;

public interface RolloverPolicy {
    boolean shouldRollover();

    void reset();
}
