/*
 * Decides for each event whether ActiveEventStrategy discards it before writing; true means drop.
 */
package app.answers.events;

public interface EventFilter {
    boolean shouldDrop(SessionEvent event);
}
