/*
 * Holds one Api, fixed at construction, as the key a result carries.
 */
package connection;

import app.apiclient.Api;

/**
 * Part of the Play services API copy (gms ApiKey): names the API whose client an availability
 * result belongs to.
 */
public final class ApiKey<O extends Api.ApiOptions> {
    public final Api<O> api;

    public ApiKey(Api<O> api) {
        this.api = api;
    }
}
