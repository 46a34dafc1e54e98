package app.net;

import config.ApiKeys;

import crypto.Validator;

import graph.GraphEntry;

import h7.e_2;
import h7.f_2;
import h7.i_2;
import h7.j_2;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import m8.a0_2;
import m8.u_2;

import org.json.JSONObject;

import response.MessageResponse;

/**
 * Emits the data for one dashboard graph. graphType and period choose the request fields.
 */
public final class GraphDataSource implements f_2<Map<Double, List<GraphEntry>>> {

    public final int graphType;
    public final int period;

    /**
     * Registers l in the static ApiClient.dashboardListener, so a later request replaces it.
     * Replies then reach whichever listener is set at that time.
     */
    public final void a(e_2<Map<Double, List<GraphEntry>>> emitter) {

        ApiClient.ResultCallback l =  new ApiClient.ResultCallback() {
            @Override
            public void onError(MessageResponse error) {
                ((q7.b_2.a_2) emitter).b(new Exception(error.message));
                // After the error is emitted, f.a() and the l7.b_2.a cleanup run only if a() is
                // still false.
                q7.b_2.a_2 createEmitter = (q7.b_2.a_2) emitter;
                if (!createEmitter.a()) {
                    try {
                        createEmitter.f.a();
                    } finally {
                        l7.b_2.a(createEmitter);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t1) {
                // The failure is emitted only while a() is false.
                if (!((q7.b_2.a_2) emitter).a()) {
                    ((q7.b_2.a_2) emitter).b(new Exception(t1.getMessage()));
                }
            }

        };

        try {
            JSONObject json = new JSONObject();
            json.put(ApiKeys.REQUEST_TYPE, "lookUp");
            json.put("service", "dashboard");

            // graphType 2 gives "LnSav", 3 gives "DpWd", and any other value gives "Expenses".
            // Period 3 gives "180", 2 gives "90", and anything else gives "30".
            String gT =  graphType==2 ? "LnSav" : graphType == 3 ? "DpWd" : "Expenses";
            String period2 =  period == 3 ? "180" : (period == 2 ? "90" : "30");
            json.put("graphType", gT);
            json.put("period", period2);
            json.put("debitAccount", "12345678");
            // In org.json, putting null removes the key rather than storing a null value.
            json.put(ApiKeys.OMITTED_KEY, null);

            String encrData  =  Validator.encrypt(ApiKeys.encryptionKey(), json.toString());

            //call ApiClient
            ApiClient.dashboardListener  =  l;
            a0_2 body   =  a0_2.c(u_2.d.b("application/json; charset=utf-8"),encrData);

            j7.a_2   disposables = ApiClient.disposables;
            j_2<String> observ  =  ApiClient.api.postRequest(body).d(x7.a_2.a);
            i_2 scheduler = i7.a_2.a();
            DecryptResponseHandler observer   =  new DecryptResponseHandler(l);

            Objects.requireNonNull(observer, "subscriber is null");
            // A NullPointerException passes through unchanged. Any other throwable goes to
            // handleError and is then thrown wrapped as the cause of a new NullPointerException.
            try {
                observ.b(new r7.a_2.a_3<>(observer, scheduler));
            } catch (NullPointerException ex) {
                throw ex;
            } catch (Throwable ex) {
                ApiKeys.handleError(ex);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(ex);
                throw npe;
            }
            disposables.b( observer);

        } catch (Throwable t) {
            // Propagates checked exceptions such as JSONException without declaring them.
            throw rethrow(t);
        }
    }

   public GraphDataSource(GsonProvider gson, int graphType, int period) {
       this.graphType = graphType;
       this.period = period;
   }

    // Rethrows the throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
