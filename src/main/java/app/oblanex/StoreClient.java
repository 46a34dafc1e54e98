/*
 * Stores a settings store and one LazyProvider-wrapped dependency as final references given at
 * construction, with no null checks.
 */
package app.oblanex;

import app.di.LazyProvider;

/** Part of the Play Core copy: the settings store and the lazily made dependency a client needs. */
public final class StoreClient {
    public final SettingsStore settings;
    public final LazyProvider<?> dependency;

    public StoreClient(SettingsStore settings, LazyProvider<?> dependency) {
        this.settings = settings;
        this.dependency = dependency;
    }
}
