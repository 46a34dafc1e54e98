package app.smsretriever;

import android.content.Context;
import android.os.Looper;

import app.apiclient.Api;
import app.apiclient.ApiConnection;
import common.ClientSettings;
import smsservice.SmsRetrieverServiceClient;

    /**
     * Creates the service client for the API descriptor. The options argument is not passed on to
     * it.
     */
    public final class SmsClientBuilder extends
    Api.AbstractClientBuilder {
        @Override
        public final Api.Client createClient(
                Context context, Looper looper, ClientSettings settings, Object options,
                ApiConnection.ConnectionCallbacks connectionCallbacks,
                ApiConnection.ConnectionFailedListener failedListener) {
            // Settings and both connection callbacks are handed through unchanged.
            return new SmsRetrieverServiceClient(context, looper, settings, connectionCallbacks, failedListener);
        }
    }
