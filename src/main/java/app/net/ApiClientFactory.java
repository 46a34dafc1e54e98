package app.net;

import com.google.gson.Gson;

import config.ApiKeys;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds one cached API client and returns a proxy for Session on every call.
 */
public final class ApiClientFactory {

    /* Pins the certificate of the API host */
    public static final CertificatePinner certificatePinner;

    /**
     * Created on the first getApi call and reused after that.
     */
    public static Retrofit retrofit = null;

    static {
        CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();
        // Each pin string becomes one pinner entry for the API host. Only one pin is configured.
        String[] pins = new String[]{ApiKeys.CERTIFICATE_PIN};
        for (String pin : pins) {
            pinnerBuilder.add(HttpUrl.get(ApiKeys.BASE_URL).host(), pin);
        }
        certificatePinner = pinnerBuilder.build();
    }

    public static Session getApi(){

        if(retrofit == null) {

            String baseUrl = ApiKeys.BASE_URL;
            Objects.requireNonNull(baseUrl, "baseUrl == null");
            HttpUrl url = HttpUrl.get(baseUrl);
            List<String> pathSegments = url.pathSegments();
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + url);
            }

            ConnectionSpec cs = ConnectionSpec.MODERN_TLS;
            ConnectionSpec.Builder tls  =  new ConnectionSpec.Builder(cs);
            // Connections are limited to TLS 1.2 and the three cipher suites listed below.
            tls.tlsVersions(TlsVersion.TLS_1_2);
            tls.cipherSuites(
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256
            );

            ConnectionSpec spec = tls.build();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Connect, read and write timeouts of 10, 45 and 15 seconds.
            clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(45L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(15L, TimeUnit.SECONDS);
            clientBuilder.retryOnConnectionFailure(true);
            List<ConnectionSpec> specs = Collections.singletonList(spec);
            clientBuilder.connectionSpecs(specs);
            clientBuilder.certificatePinner(certificatePinner);
            clientBuilder.addInterceptor(logging);
            OkHttpClient client = clientBuilder.build();

            Scheduler scheduler = Schedulers.io();
            Objects.requireNonNull(scheduler, "scheduler == null");

            Gson gson = new Gson();
            // Call adapters and converters are offered in the order added, before Retrofit's
            // built-in ones.
            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(scheduler))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

        }

        // Session must be an interface that extends no other interface. Otherwise every call fails
        // here.
        return retrofit.create(Session.class);

    }



}
