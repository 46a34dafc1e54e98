package bankserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import config.ApiKeys;
import crypto.Validator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the bank's server (the real one can't be had): serves POST /MobileApp/index.php
 * over TLS on loopback with the key it ships (server.p12), decrypts each request with the app's
 * own cipher, dispatches it to a registered service and encrypts the computed reply. State is a
 * small in-memory bank seeded from bank.json.
 *
 * Dispatch: the value of "service", else "action", else "type", whichever names a registered
 * service. Each service group is one file with a static register(Map) method, listed once in
 * GROUPS.
 */
public final class BankServer {

    /** Computes the reply to one decrypted request; it may change the bank. */
    public interface Service {
        JsonObject handle(JsonObject request, Bank bank);
    }

    /** Service groups: one line each. */
    static final List<Consumer<Map<String, Service>>> GROUPS = List.of(
            DeviceServices::register,
            SavingsServices::register,
            SharesServices::register,
            LoyaltyServices::register,
            AgentServices::register,
            ChargesServices::register,
            BillsServices::register,
            TransferServices::register,
            LandeTraServices::register,
            StatementServices::register,
            DashServices::register,
            ActivationServices::register,
            LoanServices::register,
            RequestServices::register
    );

    /** Request keys whose value names the service, in order. */
    static final String[] SELECTORS = {ApiKeys.SERVICE, ApiKeys.ACTION_KEY, ApiKeys.TYPE};
    /** Internal name of the RSA device check (its request carries no service). */
    static final String DEVICE_CHECK = "deviceCheck";
    static final char[] PASSWORD = "kpsserver".toCharArray();

    private static HttpsServer running;
    private static Bank current;
    /** System property holding a Supplier of the running bank's state as JSON text. */
    static final String STATE = "kps.bank.state";

    private final Map<String, Service> services = new HashMap<>();
    private final Bank bank;
    private final PrivateKey deviceKey;

    BankServer(Bank bank, PrivateKey deviceKey) {
        this.bank = bank;
        this.deviceKey = deviceKey;
        for (Consumer<Map<String, Service>> group : GROUPS) {
            group.accept(services);
        }
    }

    /** Directory of server.p12 and bank.json (system property kps.server.dir). */
    static File dir() {
        return new File(System.getProperty("kps.server.dir", "stubs/server"));
    }

    /**
     * Starts the server on loopback (port 0 = a free port), sets kps.baseUrl to it and returns
     * the port. Later calls return the running server's port.
     */
    public static synchronized int start(int port) throws Exception {
        if (running != null) {
            return running.getAddress().getPort();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir(), "server.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyStore tls = KeyStore.getInstance("PKCS12");
        tls.load(null, null);
        tls.setKeyEntry("tls", keys.getKey("tls", PASSWORD), PASSWORD, keys.getCertificateChain("tls"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(tls, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLSv1.2", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        BankServer server = new BankServer(Bank.load(new File(dir(), "bank.json")),
                (PrivateKey) keys.getKey("device", PASSWORD));
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/MobileApp/index.php", server::exchange);
        https.start();
        running = https;
        current = server.bank;
        // JDK types only: a test's Robolectric sandbox loads this class again and reads it (bank()).
        System.getProperties().put(STATE, (Supplier<String>) () -> {
            synchronized (server.bank) {
                return server.bank.state.toString();
            }
        });
        int bound = https.getAddress().getPort();
        System.setProperty("kps.baseUrl", "https://localhost:" + bound + "/");
        return bound;
    }

    /**
     * The running server's bank (tests read its state). In a Robolectric sandbox, whose copy of
     * this class started nothing, it is a snapshot of the running server's state.
     */
    public static Bank bank() {
        Object state = System.getProperties().get(STATE);
        if (current == null && state instanceof Supplier) {
            return new Bank(JsonParser.parseString(((Supplier<?>) state).get().toString()).getAsJsonObject());
        }
        return current;
    }

    /** Starts the server unless one already serves kps.baseUrl in this JVM. */
    public static void ensureStarted() throws Exception {
        if (System.getProperty("kps.baseUrl") == null) {
            start(0);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Bank server stand-in on https://localhost:" + port + "/MobileApp/index.php");
    }

    private void exchange(HttpExchange ex) throws IOException {
        int code = 200;
        String out;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                code = 405;
                out = "";
            } else {
                out = reply(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim());
            }
        } catch (Exception e) {
            code = 400;
            out = "";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The reply body for one request body. */
    String reply(String body) throws Exception {
        if (body.startsWith("{")) {
            // device check: {KEY_DATA: Base64(RSA(public key, json))}, answered with the private key
            JsonObject outer = JsonParser.parseString(body).getAsJsonObject();
            Cipher rsa = Cipher.getInstance(ApiKeys.CIPHER_TRANSFORMATION);
            rsa.init(Cipher.DECRYPT_MODE, deviceKey);
            byte[] plain = rsa.doFinal(Base64.getMimeDecoder().decode(outer.get(ApiKeys.KEY_DATA).getAsString()));
            JsonObject answer = call(DEVICE_CHECK, JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject());
            rsa.init(Cipher.ENCRYPT_MODE, deviceKey);
            return Base64.getEncoder().encodeToString(rsa.doFinal(answer.toString().getBytes(StandardCharsets.UTF_8)));
        }
        JsonObject request = JsonParser.parseString(Validator.decrypt(ApiKeys.encryptionKey(), body)).getAsJsonObject();
        JsonObject answer = null;
        for (String key : SELECTORS) {
            String name = str(request, key);
            if (name != null && services.containsKey(name)) {
                answer = call(name, request);
                break;
            }
        }
        if (answer == null) {
            answer = reply(0, "Unknown service " + str(request, ApiKeys.SERVICE));
        }
        return Validator.encrypt(ApiKeys.encryptionKey(), answer.toString());
    }

    private JsonObject call(String name, JsonObject request) {
        synchronized (bank) {
            return services.get(name).handle(request, bank);
        }
    }

    /** A reply with status (1 = success) and message. */
    public static JsonObject reply(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty(ApiKeys.STATUS, status);
        o.addProperty(ApiKeys.MESSAGE, message);
        return o;
    }

    /** A request value as text; null when missing or JSON null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toByteArray();
    }
}
