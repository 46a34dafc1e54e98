/*
 * A Runnable that deletes one session id from the notifier's map when run; removing an id that is
 * not there does nothing.
 */
package app.oblanex;

/** Part of the Play Core copy: drops a finished session from the notifier. */
public final class SessionRemover implements Runnable {
    public final ChunkNotifier notifier;
    public final int sessionId;

    public SessionRemover(ChunkNotifier notifier, int sessionId) {
        this.notifier = notifier;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        notifier.sessions.remove(sessionId);
    }
}
