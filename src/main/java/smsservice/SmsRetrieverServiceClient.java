/*
 * An Api.Client that can never connect. connect only hands the failure listener a ConnectionResult
 * with SERVICE_MISSING, every status query answers false, and disconnect, signOut and
 * getRemoteService do nothing. The callbacks and listener passed to the constructor or the add
 * methods are the only state that changes, and the success callbacks are stored but never called.
 * Callers therefore take the same path as on a device lacking the service.
 */
package smsservice;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.PrintWriter;
import java.util.Set;

import app.apiclient.Api;
import app.playservices.FeatureVersion;

/**
 * Part of the Play services API copy: the SMS Retriever service client that SmsClientBuilder
 * creates. The service lives in Google Play services, which this build has no host for, so a
 * connect attempt reports SERVICE_MISSING to the failure listener, as on a device without them.
 */
public final class SmsRetrieverServiceClient implements Api.Client {
    public final Context context;
    public final Looper looper;
    public final ClientSettings settings;
    public GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    public GoogleApiClient.OnConnectionFailedListener failedListener;

    public SmsRetrieverServiceClient(Context context, Looper looper, ClientSettings settings,
                                     GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                     GoogleApiClient.OnConnectionFailedListener failedListener) {
        this.context = context;
        this.looper = looper;
        this.settings = settings;
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    @Override
    public void addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callbacks) {
        // Replaces rather than adds: only the last callbacks or listener set is kept.
        connectionCallbacks = callbacks;
    }

    @Override
    public void addConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener listener) {
        failedListener = listener;
    }

    @Override
    public void connect() {
        if (failedListener != null) {
            // The failure is reported synchronously on the caller's thread, not through looper.
            // With no listener set, the connect attempt is silent.
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void dump(String prefix, PrintWriter writer) {
        // Prints fixed text, since the client has no connection state to report.
        writer.append(prefix).append("SmsRetrieverServiceClient connected=false\n");
    }

    @Override
    public FeatureVersion[] getAvailableFeatures() {
        // Returns a fresh empty array on every call, never null.
        return new FeatureVersion[0];
    }

    @Override
    public Intent getSignInIntent() {
        // In line with requiresSignIn returning false, asking for a sign-in intent always throws.
        throw new UnsupportedOperationException("Not a sign in API");
    }

    @Override
    public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
    }

    @Override
    public boolean isConnected() {
        // Stays false even right after connect, since connect never changes any state.
        return false;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public boolean requiresAccount() {
        return false;
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void signOut() {
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }
}
