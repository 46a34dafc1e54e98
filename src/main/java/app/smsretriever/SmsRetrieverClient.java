/*
 * Defines one shared Api descriptor, built once in the static initializer from a new client key
 * and a SmsClientBuilder, which every instance hands to BaseApi along with a new
 * ApiExceptionMapper.
 */
package app.smsretriever;

import android.content.Context;

import app.apiclient.Api;
import app.apiclient.BaseApi;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;

public abstract class SmsRetrieverClient extends BaseApi<Object> {
    public SmsRetrieverClient(Context context) {
        super(context, API, new ApiExceptionMapper());
    }

    public static final SmsClientBuilder    clientBuilder;
    public static final Api<Api.ApiOptions>    API;

    static {
        Api.ClientKey clientKey = new Api.ClientKey<>();
        clientBuilder = new SmsClientBuilder();
        API = new Api<>("SmsRetriever.API", clientBuilder, clientKey);
    }
}
