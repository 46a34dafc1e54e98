/*
 * ApiException subtype; for a given Status it carries the same code-and-message text.
 */
package app.apiclient;

import com.google.android.gms.common.api.Status;

public final class StatusException extends ApiException {
    public StatusException(Status status) {
        super(status);
    }
}
