// Stand-in for Fabric (io.fabric.sdk.android:fabric, not served by any registry here): only the
// members the tree calls. Nothing is sent anywhere.
package io.fabric.sdk.android;

/** One SDK kit that Fabric.with registers: its id, version and the work it does on start. */
public abstract class Kit {
    public abstract String getIdentifier();

    public abstract String getVersion();

    /** The kit's start-up work; its result is not used. */
    public abstract Object getPlatform();
}
