package analytics.storage;

/** Part of the Fabric events copy: marks the encoder of one event type. */
public interface EventEncoder<T> {
}
