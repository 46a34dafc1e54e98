/*
 * One method that returns the Crashlytics version string.
 */
package reporting;

/** Part of the Crashlytics copy: where the Unity plug-in's version is read from. */
public interface VersionSource {
    String getCrashlyticsVersion();
}
