// Stand-in for Play Core asset delivery (com.google.android.play:asset-delivery / core 1.x, not
// served by any registry here): only the members called. The app delivers no asset packs.
package com.google.android.play.core.assetpacks;

/** The state of one asset pack's download, as the pack listeners receive it. */
public abstract class AssetPackState {
    public abstract String name();

    public abstract int status();
}
