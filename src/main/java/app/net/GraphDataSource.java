/*
 * Emits one dashboard graph for a graph type, a period and a debit account. On each subscription
 * it builds a lookUp request, encrypts it and posts it through ApiClient's shared Session. The
 * reply is turned into a map from Double keys to lists of GraphEntry, emitted once and followed by
 * completion. A reply whose status is not 1, or which has no data, becomes an error carrying the
 * server message, and transport failures also become errors. Subscribing also assigns
 * ApiClient.dashboardListener, so the latest subscription replaces that shared field.
 */
package app.net;

import config.ApiKeys;

import crypto.Validator;

import com.google.gson.reflect.TypeToken;

import graph.GraphEntry;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import response.MessageResponse;

public final class GraphDataSource implements ObservableOnSubscribe<Map<Double, List<GraphEntry>>> {

    /**
     * Uses UPPER_CAMEL_CASE naming, which is applied when the data payload is parsed into
     * GraphEntry objects.
     */
    public final GsonProvider gson;
    public final int graphType;
    public final int period;
    /** The account whose ledger the graph is computed from. */
    public String debitAccount;

    /**
     * Builds and sends the request. The callback below completes or fails the emitter when the
     * reply comes back through the handler created with it.
     */
    public final void subscribe(ObservableEmitter<Map<Double, List<GraphEntry>>> emitter) {

        ApiClient.ResultCallback l =  new ApiClient.ResultCallback() {
            @Override
            public void onError(MessageResponse error) {
                // status 1 carries the graph in data; any other reply is an error with its message.
                if (error.status != 1 || error.data == null) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Exception(error.message));
                    }
                    return;
                }
                // The TypeToken keeps the generic map type, which erasure would otherwise lose.
                // This emit is not guarded by isDisposed, unlike the calls around it.
                emitter.onNext(gson.gson.<Map<Double, List<GraphEntry>>>fromJson(error.data, new TypeToken<Map<Double, List<GraphEntry>>>() {
                }.getType()));
                // Completion runs only if the emitter is not yet disposed.
                ObservableEmitter<Map<Double, List<GraphEntry>>> createEmitter = emitter;
                if (!createEmitter.isDisposed()) {
                    createEmitter.onComplete();
                }
            }

            @Override
            public void onFailure(Throwable t1) {
                // The failure is emitted only while the emitter is not disposed.
                if (!emitter.isDisposed()) {
                    emitter.onError(new Exception(t1.getMessage()));
                }
            }

        };

        try {
            JSONObject json = new JSONObject();
            json.put(ApiKeys.REQUEST_TYPE, "lookUp");
            json.put("service", "dashboard");

            // graphType 2 maps to "LnSav" and 3 to "DpWd"; any other value, such as 1, maps to
            // "Expenses". Likewise period 3 gives "180" and 2 gives "90", and anything else gives
            // "30".
            String gT =  graphType==2 ? "LnSav" : graphType == 3 ? "DpWd" : "Expenses";
            String period2 =  period == 3 ? "180" : (period == 2 ? "90" : "30");
            json.put("graphType", gT);
            json.put("period", period2);
            // debitAccount is not set by the constructor; if it is still null, put removes the key
            // and the request carries no account.
            json.put("debitAccount", debitAccount);
            // Putting null removes OMITTED_KEY, so it is never part of the encrypted payload.
            json.put(ApiKeys.OMITTED_KEY, null);

            // Encrypts with the same key ApiClient uses to decrypt replies.
            String encrData  =  Validator.encrypt(ApiKeys.encryptionKey(), json.toString());

            //call ApiClient
            ApiClient.dashboardListener  =  l;
            RequestBody body   =  RequestBody.create(MediaType.get("application/json; charset=utf-8"),encrData);

            CompositeDisposable   disposables = ApiClient.disposables;
            // The main-thread switch is applied at subscription through observeOn, so the callback
            // runs on the UI thread.
            Single<String> observ  =  ApiClient.api.postRequest(body).subscribeOn(Schedulers.io());
            Scheduler scheduler = AndroidSchedulers.mainThread();
            // The handler is handed the same callback that was just stored in
            // ApiClient.dashboardListener.
            DecryptResponseHandler observer   =  new DecryptResponseHandler(l);

            // Follows RxJava's subscribe contract: an NPE is rethrown as it is, and anything else
            // goes to ApiKeys.handleError and is then wrapped as the cause of a new NPE.
            Objects.requireNonNull(observer, "subscriber is null");
            try {
                observ.observeOn(scheduler).subscribe(observer);
            } catch (NullPointerException ex) {
                throw ex;
            } catch (Throwable ex) {
                ApiKeys.handleError(ex);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(ex);
                throw npe;
            }
            // Registered in ApiClient's shared composite, so disposing the emitter does not cancel
            // this request.
            disposables.add( observer);

        } catch (Throwable t) {
            // JSONException and any other throwable leave subscribe unchanged, and RxJava turns
            // them into an error for the subscriber.
            throw rethrow(t);
        }
    }

   /**
    * Only the Gson provider, graph type and period are fixed here; debitAccount must be assigned
    * before subscribing.
    */
   public GraphDataSource(GsonProvider gson, int graphType, int period) {
       this.gson = gson;
       this.graphType = graphType;
       this.period = period;
   }

    // Rethrows the throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown without wrapping.
        throw (T) thrown;
    }

}
