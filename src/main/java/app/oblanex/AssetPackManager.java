/*
 * Gathers the settings store, the pack-state store and two LazyProvider-wrapped dependencies into
 * one object. The constructor stores each reference as given and checks none of them for null.
 */
package app.oblanex;

import app.di.LazyProvider;

/** Part of the Play Core copy: the asset-pack manager and what it is built from. */
public final class AssetPackManager {
    public static final Object SHARED = new Object();
    public final SettingsStore settings;
    public final LazyProvider<?> extractor;
    public final PackStateStore packStateStore;
    public final LazyProvider<?> executor;

    public AssetPackManager(SettingsStore settings, LazyProvider<?> extractor, PackStateStore packStateStore, LazyProvider<?> executor) {
        this.settings = settings;
        this.extractor = extractor;
        this.packStateStore = packStateStore;
        this.executor = executor;
    }
}
