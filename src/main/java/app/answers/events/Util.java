/*
 * Event filter that never drops an event, combined with a wall-clock source. kind is stored, but
 * nothing here reads it.
 */
package app.answers.events;

/**
 * Part of the Answers copy, two small roles R8 merged: the filter that keeps every event, and the
 * clock the event files are stamped with.
 */
public final class Util implements EventFilter {
    public final int kind;

    public Util(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean shouldDrop(SessionEvent event) {
        return false;
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
