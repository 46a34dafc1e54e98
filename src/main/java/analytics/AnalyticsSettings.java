/*
 * Immutable holder of the nine analytics values a settings reply carries. Each field is final and
 * set once by the constructor, with no check on range or null.
 */
package analytics;

/** Part of the Answers copy: the analytics settings a settings reply carries. */
public final class AnalyticsSettings {
    public final String url;
    public final int flushIntervalSeconds;
    public final int maxBytesPerFile;
    public final int maxPendingFiles;
    public final boolean forwardingEnabled;
    public final boolean forwardPurchases;
    public final boolean customEventsEnabled;
    public final boolean predefinedEventsEnabled;
    public final int samplingRate;

    /**
     * Arguments are stored in the order given, with no validation. The four int values and the
     * four boolean flags share types, so a swapped argument would compile and go unnoticed;
     * callers must keep this exact sequence.
     */
    public AnalyticsSettings(String url, int flushIntervalSeconds, int maxBytesPerFile, int maxPendingFiles,
                             boolean forwardingEnabled, boolean forwardPurchases, boolean customEventsEnabled,
                             boolean predefinedEventsEnabled, int samplingRate) {
        this.url = url;
        this.flushIntervalSeconds = flushIntervalSeconds;
        this.maxBytesPerFile = maxBytesPerFile;
        this.maxPendingFiles = maxPendingFiles;
        this.forwardingEnabled = forwardingEnabled;
        this.forwardPurchases = forwardPurchases;
        this.customEventsEnabled = customEventsEnabled;
        this.predefinedEventsEnabled = predefinedEventsEnabled;
        this.samplingRate = samplingRate;
    }
}
