package app.net;

import b9.a0_2;
import b9.v_2;
import b9.z_2;

import config.ApiKeys;

import h7.i_2;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import m8.f0_2;
import m8.h;
import m8.j_2;
import m8.s_2;
import m8.w;

/**
 * Builds one cached API client and returns a proxy for Session on every call.
 */
public final class ApiClientFactory {

    /* Pins the certificate of the API host */
    public static final m8.f_2 certificatePinner;

    /**
     * Created on the first getApi call and reused after that.
     */
    public static a0_2 retrofit = null;

    static {
        m8.f_2.a_2 pinnerBuilder = new m8.f_2.a_2();
        // Each pin string becomes one pinner entry. Only one pin is configured.
        String[] pins = new String[]{ApiKeys.CERTIFICATE_PIN};
        for (String pin : pins) {
            pinnerBuilder.a.add(new m8.f_2.c_2(pin));
        }
        certificatePinner = pinnerBuilder.a();
    }

    public static Session getApi(){

        if(retrofit == null) {

            v_2 platform = v_2.a;

            List converterFactories = new ArrayList<>();
            List adapterFactories  =  new ArrayList<>();

            String baseUrl = ApiKeys.BASE_URL;
            Objects.requireNonNull(baseUrl, "baseUrl == null");
            s_2.a_2 urlBuilder = new s_2.a_2();
            urlBuilder.d(null, baseUrl);
            s_2 url = urlBuilder.a();
            List<String> pathSegments = url.f;
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + url);
            }

            j_2 cs = j_2.e;
            j_2.a_2 tls  =  new j_2.a_2(cs);
            // Connections are limited to TLS 1.2 and the three cipher suites listed below.
            tls.f(f0_2.TLS_1_2);
            tls.c(
                    h.m,
                    h.o,
                    h.j
            );

            j_2 spec = tls.a();

            y8.b_2 logging = new y8.b_2();
            logging.a = 4;

            w.a_2 clientBuilder = new w.a_2();
            // Three timeouts of 10, 45 and 15, each converted by n8.b_2.c.
            clientBuilder.r = n8.b_2.c(10L);
            clientBuilder.s = n8.b_2.c(45L);
            clientBuilder.t = n8.b_2.c(15L);
            clientBuilder.f = true;
            List specs = Collections.singletonList(spec);
            // Clearing v whenever the specs or the pinner change keeps it from being reused with
            // the old setting.
            if (!n1.s_2.c(specs, clientBuilder.n)) {
                clientBuilder.v = null;
            }
            clientBuilder.n = n8.b_2.y(specs);
            if (!n1.s_2.c(certificatePinner, clientBuilder.q)) {
                clientBuilder.v = null;
            }
            clientBuilder.q = certificatePinner;
            clientBuilder.c.add(logging);
            w client = new w(clientBuilder);

            i_2 scheduler = x7.a_2.a;
            Objects.requireNonNull(scheduler, "scheduler == null");
            adapterFactories.add(new c9.g_2(scheduler));

            converterFactories.add(new e9.g_2());
            g6.i_2 gson = new g6.i_2();
            converterFactories.add(new d9.a_2(gson));

            Executor callbackExecutor = platform.b();
            List callAdapterFactories  =  new ArrayList<>(adapterFactories);
            // Added adapter factories come before the platform defaults, so they are offered
            // first.
            callAdapterFactories.addAll(platform.a(callbackExecutor));

            // The capacity covers the added converters, one leading b9.a_2 and the platform's own
            // converters. For example, 2 added converters with platform.d() of 1 gives 4.
            List converterFactories2 =  new ArrayList<>(converterFactories.size() + 1 + platform.d());
            converterFactories2.add(new b9.a_2());
            converterFactories2.addAll(converterFactories);
            converterFactories2.addAll(platform.c());
            List converters   =  Collections.unmodifiableList(converterFactories2);

            List adapters    = Collections.unmodifiableList(callAdapterFactories);

            retrofit = new a0_2(client, url, converters, adapters);

        }

        a0_2 logger = retrofit;
        // Session must be an interface that extends no other interface. Otherwise every call fails
        // here.
        if (!Session.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (Session.class.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
        // When f is set, each method is processed up front instead of on first use. Static methods
        // and methods for which platform.f is true are skipped.
        if (logger.f) {
            v_2 platform = v_2.a;
            for (Method method : Session.class.getDeclaredMethods()) {
                if (!platform.f(method) && !Modifier.isStatic(method.getModifiers())) {
                    logger.b(method);
                }
            }
        }

        return (Session) Proxy.newProxyInstance(Session.class.getClassLoader(), new Class[] { Session.class },
                new z_2(logger));

    }



}
