/*
 * Exception whose message is built from a Google Play services Status: the status code, a colon
 * and a space, then the status message, with a null message written as empty. Code 7 with message
 * "timeout" gives "7: timeout".
 */
package app.apiclient;

import app.util.ViewHelpers;
import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
    public ApiException(Status status) {
        super(formatMessage(status));
    }

    private static String formatMessage(Status status) {
        int statusCode = status.getStatusCode();
        String statusMessage = status.getStatusMessage();
        if (statusMessage == null) {
            statusMessage = "";
        }

        // The capacity only presizes the builder; the text itself comes entirely from the appends.
        int capacity = ViewHelpers.capacityFor(statusMessage, 13);
        return new StringBuilder(capacity).append(statusCode).append(": ").append(statusMessage).toString();
    }
}
