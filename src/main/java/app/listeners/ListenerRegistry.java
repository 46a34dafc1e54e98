package app.listeners;

/** Part of the Play Core copy: the registry of pack-state listeners (passed on, not read here). */
public interface ListenerRegistry {
}
