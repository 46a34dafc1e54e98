/*
 * Value object for one analytics event. The constructor fixes the app info, time, type, details
 * and custom type. The custom attributes, predefined type and predefined attributes stay mutable
 * and start null. Builder carries only a type, details, a custom type and a timestamp taken when
 * the Builder is created.
 */
package app.answers.events;

import java.util.Map;

/**
 * Part of the Answers copy: one analytics event (a lifecycle step, a custom or a predefined event)
 * with the app and device metadata it was recorded under.
 */
public final class SessionEvent {
    public enum Type { START, RESUME, PAUSE, STOP, CRASH, INSTALL, CUSTOM, PREDEFINED }

    public final AppInfo appInfo;
    public final long timestamp;
    public final Type type;
    public final Map<String, String> details;
    public final String customType;
    /**
     * The constructor does not set this or the two fields below, so each stays null until
     * assigned.
     */
    public Map<String, Object> customAttributes;
    public String predefinedType;
    public Map<String, Object> predefinedAttributes;

    public SessionEvent(AppInfo appInfo, long timestamp, Type type, Map<String, String> details, String customType) {
        this.appInfo = appInfo;
        this.timestamp = timestamp;
        this.type = type;
        this.details = details;
        this.customType = customType;
    }

    /** What the caller records; the strategy adds the metadata. */
    public static final class Builder {
        public final Type type;
        /**
         * Taken when the Builder is constructed, not when the event is made from it.
         */
        public final long timestamp = System.currentTimeMillis();
        public Map<String, String> details;
        public String customType;

        public Builder(Type type) {
            this.type = type;
        }
    }
}
