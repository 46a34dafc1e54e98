/*
 * Keeps pack-state listeners and passes each AssetPackState update to every one of them, in the
 * order they were added, because the set is a LinkedHashSet.
 */
package app.oblanex;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.listener.StateUpdatedListener;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Part of the Play Core asset-pack copy: the registered pack-state listeners, each told of every
 * state update.
 */
public class PackStateStore {
    public final Set<StateUpdatedListener<AssetPackState>> listeners = new LinkedHashSet<>();

    /**
     * Synchronized, so updates from different threads are delivered one at a time. A listener that
     * throws ends the loop, and the later listeners miss that update.
     */
    public synchronized void update(AssetPackState state) {
        for (StateUpdatedListener<AssetPackState> listener : listeners) {
            listener.onStateUpdate(state);
        }
    }
}
