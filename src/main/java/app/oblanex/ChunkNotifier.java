/*
 * Keeps extraction sessions in a map keyed by id, next to a LazyProvider for the service binder
 * and a listener for finished packs. getSession throws instead of returning null. runLocked runs
 * work under the shared lock. The static helpers take the single pack name out of an update
 * bundle.
 */
package app.oblanex;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.di.LazyProvider;
import app.state.StateException;
import core.Dispatcher;

/**
 * Part of the Play Core copy: the extraction sessions by id, the store service, and whom to tell
 * when a pack finished.
 */
public final class ChunkNotifier {
    public static final Dispatcher logger = new Dispatcher("ExtractorSessionStoreView");
    /**
     * SessionRemover deletes entries from this map directly, so after a removal the next
     * getSession for that id throws.
     */
    public final HashMap<Integer, SessionState> sessions = new HashMap<>();
    public final ReentrantLock lock = new ReentrantLock();
    public final LazyProvider<ServiceBinder> serviceProvider;
    public final CompletionListener completionListener;

    public ChunkNotifier(LazyProvider<ServiceBinder> serviceProvider, CompletionListener completionListener) {
        this.serviceProvider = serviceProvider;
        this.completionListener = completionListener;
    }

    public interface CompletionListener {
        void onPackFinished(String packName);
    }

    public SessionState getSession(int sessionId) {
        SessionState session = sessions.get(sessionId);
        if (session == null) {
            throw new StateException(String.format("Could not find session %d while trying to get it", sessionId));
        }
        return session;
    }

    /**
     * The finally block releases the lock even when the runnable throws, so one failed step cannot
     * leave the lock held.
     */
    public void runLocked(Runnable runnable) {
        lock.lock();
        try {
            runnable.run();
        } finally {
            lock.unlock();
        }
    }

    /** The one pack an update is about. */
    public static String getPackName(Bundle bundle) {
        ArrayList<String> names = bundle.getStringArrayList("pack_names");
        // A missing or empty list throws, and the message reports the bundle's session_id. A list
        // with several names returns only the first.
        if (names == null || names.isEmpty()) {
            throw new StateException(String.format("Session without pack received, sessionId %d", bundle.getInt("session_id")));
        }
        return names.get(0);
    }

    /** The pack whose keyed values (such as its status) an update carries. */
    public static String indexFor(Bundle bundle) {
        return getPackName(bundle);
    }
}
