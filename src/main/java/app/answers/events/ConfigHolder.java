/*
 * Holds one PreferenceStore reference, fixed at construction.
 */
package app.answers.events;

import persistence.PreferenceStore;

public final class ConfigHolder {
    public final PreferenceStore config;

    public ConfigHolder(PreferenceStore config) {
        this.config = config;
    }
}
