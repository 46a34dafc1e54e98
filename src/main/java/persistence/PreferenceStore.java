package persistence;

/** Part of the Fabric copy: the kit's preference store. */
public interface PreferenceStore {
}
