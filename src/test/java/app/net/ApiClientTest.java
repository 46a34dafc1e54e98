/*
 * Exercises ApiClient's entry points against BankServer. Each test installs a listener in one of
 * ApiClient's static listener fields, sends a request, and runs the main looper until the listener
 * has stored the reply in an AtomicReference. Because the listener fields are static and shared,
 * each test sets the one its call reports to before sending. The device check uses RSA with
 * ApiKeys.PUBLIC_KEY, and the other calls use the key from ApiKeys.encryptionKey. A reply that
 * cannot be decrypted is reported as the DecrypError message.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.ixranor.kps.R;
import com.ixranor.kps.ServerReplies;

import config.ApiKeys;
import crypto.Validator;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import response.MessageResponse;
import response.TransactionError;

/** The transport (ApiClient) against the bank server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Passed to every send, so ApiClient can check connectivity and show toasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the reply has arrived. */
    static <T> T await(AtomicReference<T> result) {
        // ServerReplies.await drives the looper while the reference is still null, meaning no
        // reply has arrived.
        ServerReplies.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void deviceCheckIsAnsweredFromTheCustomerRecords() throws Exception {
        // the request WelcomeActivity builds: {data: Base64(RSA(public key, {deviceId}))}
        JSONObject device = new JSONObject().put(ApiKeys.KEY_DEVICE_ID, "KPSTESTDEVICE001");
        byte[] enc = Validator.encrypt(ApiKeys.PUBLIC_KEY, device.toString().getBytes());
        String body = new JSONObject().put(ApiKeys.KEY_DATA, Base64.encodeToString(enc, Base64.DEFAULT)).toString();
        AtomicReference<String> raw = new AtomicReference<>();
        // The request bypasses ApiClient's send helpers and posts through ApiClient.api, with
        // DecryptFallbackHandler as the subscriber handing the reply to resultListener; the null
        // tag reference makes Listener2 skip the tag.
        ApiClient.resultListener = new Listener2(raw, null);
        // The network call runs on the IO scheduler and results arrive on the main thread, so the
        // looper wait below delivers them.
        ApiClient.api.postRequest(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DecryptFallbackHandler(body, context));

        // read as WelcomeActivity.onResult does: RSA with the public key
        Cipher cipher = Cipher.getInstance(ApiKeys.CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance(ApiKeys.KEY_ALGORITHM)
                .generatePublic(new X509EncodedKeySpec(Base64.decode(ApiKeys.PUBLIC_KEY, Base64.DEFAULT))));
        JSONObject reply = new JSONObject(new String(cipher.doFinal(Base64.decode(await(raw), Base64.DEFAULT)),
                StandardCharsets.UTF_8));
        // Status 1 marks success, and the result carries the number registered to the device.
        assertEquals(1, reply.getInt(ApiKeys.KEY_STATUS));
        assertEquals("254712345678", reply.getJSONObject(ApiKeys.KEY_DATA).getString(ApiKeys.KEY_RESULT));
    }

    @Test
    public void sendRequestDeliversTheReplyToTheDashboardListener() throws Exception {
        // An unknown service returns status 0 with a message naming the service, delivered to
        // dashboardListener's onError.
        AtomicReference<MessageResponse> reply = new AtomicReference<>();
        ApiClient.dashboardListener = new Callback(reply);
        ApiClient.sendRequest(context, Validator.encrypt(ApiKeys.encryptionKey(), "{\"service\":\"noSuchService\"}"));
        MessageResponse r = await(reply);
        assertEquals(0, r.status);
        assertTrue(r.message, r.message.contains("noSuchService"));
    }

    @Test
    public void sendMapDeliversTheDecryptedReplyAndTagToTheResultListener() throws Exception {
        AtomicReference<String> text = new AtomicReference<>();
        AtomicReference<String> tag = new AtomicReference<>();
        ApiClient.resultListener = new Listener2(text, tag);
        HashMap<String, String> map = new HashMap<>();
        map.put(ApiKeys.SERVICE, "noSuchLookup");
        // A null token value is placed in the map, and sendMap still accepts it.
        map.put(ApiKeys.TOKEN_KEY, null);
        // The tag given to sendMap comes back alongside the decrypted reply text.
        ApiClient.sendMap(context, map, "lookUp");
        assertTrue(new JSONObject(await(text)).getString(ApiKeys.MESSAGE).contains("noSuchLookup"));
        assertEquals("lookUp", tag.get());
    }

    @Test
    public void sendChargesAsksForChargesAndDeliversToTheChargesListener() throws Exception {
        AtomicReference<TransactionError> reply = new AtomicReference<>();
        // Any charges error fails the test at once instead of leaving the wait to time out.
        ApiClient.chargesListener = new ApiClient.ResponseListener() {
            @Override public void onChargesError(Throwable e1) { throw new AssertionError(e1); }
            @Override public void onChargesResult(TransactionError data) { reply.set(data); }
        };
        HashMap<String, String> map = new HashMap<>();
        map.put(ApiKeys.AMOUNT, "500");
        ApiClient.sendCharges(context, map);
        // sendCharges writes REQUEST_TYPE into the caller's own map, so the map has changed after
        // the call.
        assertEquals("charges", map.get(ApiKeys.REQUEST_TYPE));
        // The server's message is the assertion text, shown if the charges for 500 are not 10.00.
        assertEquals(await(reply).message, "10.00", reply.get().charges);
    }

    @Test
    public void aReplyThatCannotBeDecryptedGivesTheDecrypErrorMessage() throws Exception {
        // the server answers a device-check body with RSA, which the AES channel can't read
        String body = new JSONObject().put(ApiKeys.KEY_DATA, Base64.encodeToString(
                Validator.encrypt(ApiKeys.PUBLIC_KEY, "{}".getBytes()), Base64.NO_WRAP)).toString();
        // sendRequest posts the body as given; the RSA-encrypted reply then fails the AES
        // decryption.
        AtomicReference<MessageResponse> reply = new AtomicReference<>();
        ApiClient.dashboardListener = new Callback(reply);
        ApiClient.sendRequest(context, body);
        // DecrypError is a JSON string resource, and its message field is what the listener
        // receives.
        String expected = new JSONObject(context.getString(R.string.DecrypError)).getString("message");
        assertEquals(expected, await(reply).message);
    }

    @Test
    public void offlineShowsTheToastAndSendsNothing() {
        // With no active network, sendRequest stops before subscribing, so no disposable is added.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int before = ApiClient.disposables.size();
        ApiClient.sendRequest(context, Validator.encrypt(ApiKeys.encryptionKey(), "{}"));
        assertEquals(context.getString(R.string.nointernetretry), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ApiClient.disposables.size());
    }

    /**
     * Stores onError replies, which is where status-0 and undecryptable replies arrive; onFailure
     * throws so a transport error fails the test.
     */
    private static final class Callback implements ApiClient.ResultCallback {
        final AtomicReference<MessageResponse> reply;
        Callback(AtomicReference<MessageResponse> reply) { this.reply = reply; }
        @Override public void onError(MessageResponse dash) { reply.set(dash); }
        @Override public void onFailure(Throwable t) { throw new AssertionError(t); }
    }

    /**
     * Records the decrypted text and, when a tag reference is given, the request tag; data is set
     * last, so a waiting test already sees the tag stored.
     */
    private static final class Listener2 implements ApiClient.ResponseListener2 {
        final AtomicReference<String> data, tag;
        Listener2(AtomicReference<String> data, AtomicReference<String> tag) { this.data = data; this.tag = tag; }
        @Override public void onError(Throwable e1) { throw new AssertionError(e1); }
        @Override public void onResult(String d, String t) { if (tag != null) tag.set(t); data.set(d); }
    }
}
