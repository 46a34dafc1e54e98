/*
 * Base for API clients that holds three final references: the application context, the API
 * descriptor and the status-to-exception mapper.
 */
package app.apiclient;

import android.content.Context;

import com.google.android.gms.common.api.internal.StatusExceptionMapper;

/**
 * Part of the Play services API copy (gms GoogleApi): a client's application context, its API
 * descriptor and the mapper that turns failed statuses into exceptions.
 */
public abstract class BaseApi<O> {
    public final Context context;
    public final Api<?> api;
    public final StatusExceptionMapper exceptionMapper;

    public BaseApi(Context context, Api<?> api, StatusExceptionMapper exceptionMapper) {
        // Keeps the application context rather than the context passed in, so a client never holds
        // an Activity; a null context throws here.
        this.context = context.getApplicationContext();
        this.api = api;
        this.exceptionMapper = exceptionMapper;
    }
}
