/*
 * Builds the client behind an Api registered with this builder: createClient ignores the options
 * argument and passes the context, looper, settings and both connection callbacks to a new
 * SmsRetrieverServiceClient.
 */
package app.smsretriever;

import android.content.Context;
import android.os.Looper;

import app.apiclient.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import smsservice.SmsRetrieverServiceClient;

    public final class SmsClientBuilder extends
    Api.AbstractClientBuilder {
        @Override
        public final Api.Client createClient(
                Context context, Looper looper, ClientSettings settings, Object options,
                GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener failedListener) {
            return new SmsRetrieverServiceClient(context, looper, settings, connectionCallbacks, failedListener);
        }
    }
