/*
 * Checked exception whose message reports Google Play Services unavailable.
 */
package app.playservices;

public final class PlayServicesUnavailableException extends Exception {
    public PlayServicesUnavailableException() {
        super("Google Play Services not available");
    }
}
