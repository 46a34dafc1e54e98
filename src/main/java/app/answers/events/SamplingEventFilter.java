/*
 * Event filter that samples custom and predefined events by installation and always keeps every
 * other type.
 */
package app.answers.events;

/**
 * Part of the Answers copy: keeps lifecycle events, and of the others those of one installation in
 * samplingRate (by the installation id's hash).
 */
public final class SamplingEventFilter implements EventFilter {
    public final int samplingRate;

    public SamplingEventFilter(int samplingRate) {
        this.samplingRate = samplingRate;
    }

    @Override
    public boolean shouldDrop(SessionEvent event) {
        if (event.type != SessionEvent.Type.CUSTOM && event.type != SessionEvent.Type.PREDEFINED) {
            return false;
        }
        // An event is kept when the hash of its installation id is a multiple of samplingRate.
        // With rate 3, hash 9 or -9 is kept and hash 10 is dropped. A rate of 1 keeps every event,
        // and a rate of 0 throws ArithmeticException.
        return Math.abs(event.appInfo.installationId.hashCode() % samplingRate) != 0;
    }
}
