/*
 * Callback with a single method, run to send the event files that are waiting.
 */
package analytics.storage;

/** Part of the Fabric events copy: told after the event file rolled over, to send what waits. */
public interface FlushListener {
    void sendPendingFiles();
}
