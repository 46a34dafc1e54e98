/*
 * Declares three service calls: report that a pack finished, report that a session failed, and
 * cancel a list of packs.
 */
package app.oblanex;

import java.util.List;

/** Part of the Play Core copy: the calls to the store's asset-pack service. */
public interface ServiceBinder {
    void notifyPackCompleted(int sessionId, String packName);

    void notifySessionFailed(int sessionId);

    void cancelPacks(List<String> packNames);
}
