/*
 * An immutable value of three fields, set once by the constructor: the pack name, its new state
 * code and a detail code.
 */
package app.oblanex;

/** Part of the Play Core asset-pack copy: one pack's new status and its error code. */
public final class StatusEvent {
    public final String name;
    public final int state;
    public final int detail;

    public StatusEvent(String name, int state, int detail) {
        this.name = name;
        this.state = state;
        this.detail = detail;
    }
}
