/*
 * Its three fields are final, but the status of the referenced PackState can still change.
 */
package app.oblanex;

/** Part of the Play Core copy: one extraction session and its pack. */
public final class SessionState {
    public final int id;
    public final int appVersionCode;
    public final PackState packState;

    public SessionState(int id, int appVersionCode, PackState packState) {
        this.id = id;
        this.appVersionCode = appVersionCode;
        this.packState = packState;
    }
}
