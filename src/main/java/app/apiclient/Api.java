/*
 * Describes one client API as a name, a client builder and a client key, and declares the
 * interfaces that builders, clients and options implement. The builder's createClient turns a
 * context, looper, client settings, an options value and connection callbacks into a Client. The
 * key identifies that client type. Options types can expose an Account or a GoogleSignInAccount
 * through the two nested sub-interfaces. Builders report no implied scopes unless a subclass
 * overrides getImpliedScopes.
 */
package app.apiclient;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.playservices.FeatureVersion;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

public final class Api<O extends Api.ApiOptions> {
    public final String name;
    public final Api.AbstractClientBuilder<?, O> clientBuilder;
    public final Api.ClientKey<?> clientKey;

    /**
     * The shared type parameter C ties the builder and the key to the same Client type, so a key
     * cannot be paired with a builder for a different client.
     */
    public <C extends Api.Client> Api(String name, Api.AbstractClientBuilder<C, O> abstractClientBuilder, Api.ClientKey<C> clientKey) {
        this.name = name;
        clientBuilder = abstractClientBuilder;
        this.clientKey = clientKey;
    }

    /**
     * Returns the stored key widened to AnyClientKey. A null key given to the constructor is not
     * caught there; it surfaces here as an IllegalStateException.
     */
    public final Api.AnyClientKey<?> getClientKey() {
        Api.ClientKey<?> clientKey = this.clientKey;
        if (clientKey != null) {
            return clientKey;
        } else {
            throw new IllegalStateException("This API was constructed with null client keys. This should not be possible.");
        }
    }

    public interface Client extends Api.BaseClient {
        void addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callbacks);

        void addConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener listener);

        void connect();

        void disconnect();

        void dump(String prefix, PrintWriter writer);

        FeatureVersion[] getAvailableFeatures();

        Intent getSignInIntent();

        void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes);

        boolean isConnected();

        boolean isConnecting();

        boolean requiresAccount();

        boolean requiresSignIn();

        void signOut();

        int getMinApkVersion();
    }

    public interface ApiOptions {
        interface HasAccountOptions extends ApiOptions {
            Account getAccount();
        }

        interface HasGoogleSignInAccountOptions extends ApiOptions {
            GoogleSignInAccount getSignInAccount();
        }
    }

    /**
     * The options type O matches the Api's own, so options built for an Api fit its builder's
     * createClient.
     */
    public abstract static class AbstractClientBuilder<T extends Api.Client, O> extends Api.BuilderBase<T, O> {
        public abstract T createClient(Context context, Looper looper, ClientSettings settings, O options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener failedListener);
    }

    public static final class ClientKey<C extends Api.Client> extends Api.AnyClientKey<C> {
    }

    public static class AnyClientKey<C extends Api.BaseClient> {
    }

    public interface BaseClient {
    }

    /**
     * Returns an empty list for any options value, so a builder that adds no scopes needs no
     * override.
     */
    public static class BuilderBase<T extends Api.BaseClient, O> {
        public List<Scope> getImpliedScopes(O options) {
            return Collections.emptyList();
        }
    }
}
