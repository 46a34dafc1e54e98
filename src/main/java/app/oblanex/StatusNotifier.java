/*
 * Holds one StatusListener, fixed at construction, whose single callback takes a pack name, a
 * state code and a detail code.
 */
package app.oblanex;

/** Part of the Play Core asset-pack copy: passes status events on to its listener. */
public final class StatusNotifier {
    public final StatusListener listener;

    public StatusNotifier(StatusListener listener) {
        this.listener = listener;
    }

    public interface StatusListener {
        void onStatus(String name, int state, int detail);
    }
}
