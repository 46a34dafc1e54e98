/*
 * Encrypts request payloads, posts them through the shared Session endpoint, decrypts each reply
 * on the main thread and hands it to one of three static listener fields. sendRequest reports to
 * dashboardListener, sendJsonObject and sendMap report to resultListener, and sendCharges reports
 * to chargesListener. The listener field is read when the reply arrives, not when the request is
 * sent, so the caller must set it before the response comes back. A later assignment redirects
 * replies to requests that are still in flight. Every subscription goes into the one static
 * CompositeDisposable, and offline calls only show a retry toast.
 */
package app.net;

import android.content.Context;
import android.widget.Toast;

import util.NetworkUtils;

import com.ixranor.kps.R;

import config.ApiKeys;

import crypto.Validator;

import com.google.gson.Gson;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import response.MessageResponse;
import response.TransactionError;

public final class ApiClient {

    /**
     * Built once in the static block through ApiClientFactory.getApi; every send method in this
     * class posts through this one Session.
     */
    public static final Session api;
    /**
     * Collects the observer of every request sent from this class; nothing in this class clears or
     * disposes it.
     */
    public static final CompositeDisposable disposables;
    public static final String TAG  = ApiClient.class.getSimpleName();

    static{
       api =  ApiClientFactory.getApi();
       disposables  =  new CompositeDisposable();
    }

    // CALLBACK TO NOTIFY WITH RESPONSES AS THEY ARE PICKED FROM API RESPONSE
      public static ResultCallback dashboardListener;
      /**
       * Set by callers of sendCharges; it is read inside the callbacks, so a null value at reply
       * time silently drops the result.
       */
      public static ResponseListener chargesListener;
      /**
       * Receives the decrypted text of replies to sendJsonObject and sendMap, together with the
       * caller's tag.
       */
      public static ResponseListener2 resultListener;

  /**
   * Expects encrData to be encrypted already and posts it as the body. A successful reply is
   * decrypted, parsed into a MessageResponse and passed to dashboardListener.onError, which is the
   * result path of ResultCallback. Transport errors go to onFailure instead.
   */
  public  static void sendRequest(final Context context, String encrData){
            if( NetworkUtils.isConnected(context)) {
                RequestBody body   = RequestBody.create(MediaType.get("application/json; charset=utf-8"), encrData);
                CompositeDisposable   disposables = ApiClient.disposables;
                // subscribeOn keeps the network call off the UI thread, and observeOn runs both
                // callbacks on the main thread so they can touch the Context and the UI.
                Single<String> observ  =  ApiClient.api.postRequest(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                DisposableSingleObserver<Object>   observer   =  new DisposableSingleObserver<Object>(){
                    @Override
                    public void onError(Throwable e1) {
                    // Copying the field into a local makes the null check and the call use the
                    // same reference.
                    ResultCallback listener = dashboardListener;
                    if(null!=listener) {
                        listener.onFailure(e1);
                    }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        String s = (String) o;
                        // With no listener set, the reply is discarded without being decrypted.
                        if(dashboardListener != null) {

                            try {

                                // Decrypts with the same key that the send methods use to encrypt.
                                String plainData = Validator.decrypt(ApiKeys.encryptionKey(), s);


                                Gson gson = new Gson();
                                Toast.makeText(context, plainData,Toast.LENGTH_LONG);

                                // Fails for responses that are not JSON
                                JSONObject jsonResponse  = new JSONObject(plainData);
                                // Building the JSONObject just above throws on text that is not
                                // JSON, which sends control to the catch block before Gson is
                                // reached.
                                MessageResponse dash_3  = gson.fromJson(plainData, MessageResponse.class);

                                Toast.makeText(context,"data"+dash_3.toString(), Toast.LENGTH_LONG);
                                // The parsed reply goes through onError; GraphDataSource's
                                // callback decides success or failure from its status field.
                                dashboardListener.onError(dash_3);
                            } catch (Exception ex) {
                                // Any failure while decrypting or parsing falls back to the
                                // localized DecrypError resource, which is parsed as a
                                // MessageResponse and delivered the same way as a real reply.
                                final String decrypError  =  context.getResources().getString(R.string.DecrypError);

                                Gson gson = new Gson();
                                Toast.makeText(context, "ERR"+ decrypError+"ERROR:"+ ex,Toast.LENGTH_LONG);

                                MessageResponse dash_5  = gson.fromJson(decrypError, MessageResponse.class);
                                dashboardListener.onError(dash_5);
                            }



                        }
                    }
                };
                observ.subscribe(observer);
                // Registering the observer lets every pending request be disposed together through
                // the shared composite.
                disposables.add( observer);
            } else {
                Toast.makeText(context, R.string.nointernetretry, Toast.LENGTH_LONG).show();
            }
    }

    /**
     * Encrypts jdata and posts it. The decrypted reply, or the DecrypError text if decryption
     * fails, goes to resultListener.onResult together with the caller's tag, so one listener can
     * tell concurrent requests apart.
     */
    public static void sendJsonObject(final Context context, JSONObject jdata, String tag) {

        try {
            try {
                // org.json's put with a null value removes any existing mapping, so OMITTED_KEY is
                // never sent even if the caller set it.
                jdata.put(ApiKeys.OMITTED_KEY, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Encryption runs before the connectivity check, so it happens even when the request
            // is then dropped for being offline.
            String encrData  =  Validator.encrypt(ApiKeys.encryptionKey(), jdata.toString());
            jdata.toString();

            if( NetworkUtils.isConnected(context)) {

                RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), encrData);
                CompositeDisposable disposables = ApiClient.disposables;
                Single<String> observ = ApiClient.api.postRequest(body).subscribeOn(Schedulers.io());
                Scheduler scheduler = AndroidSchedulers.mainThread();
                DisposableSingleObserver<Object> observer = new DisposableSingleObserver<Object>(){

                    @Override
                    public void onError(Throwable e1) {
                        ResponseListener2 listener = resultListener;
                        if(null != listener){
                            listener.onError(e1);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        String s = (String) o;

                        // If no listener is set, the reply is ignored without being decrypted.
                        if (null != resultListener) {

                            try {

                                String plainData = Validator.decrypt(ApiKeys.encryptionKey(), s);

                                 // The plain text is passed on unparsed; parsing it is left to the
                                 // listener.
                                 resultListener.onResult(plainData,tag);

                            } catch (Exception ex) {
                                final String decrypError = context.getResources().getString(R.string.DecrypError);
                                // Listeners cannot tell this fallback from a real reply by type,
                                // only by comparing it with the DecrypError string.
                                resultListener.onResult(decrypError, tag);
                            }


                        }
                    }
                };
                // Mirrors RxJava's own subscribe contract: an NPE is rethrown as it is, and any
                // other throwable goes to ApiKeys.handleError and is then wrapped as the cause of
                // a new NPE.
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


                // Added only after subscribe returns, so a subscribe that throws leaves nothing in
                // the composite.
                disposables.add(observer);
            } else {

                Toast.makeText(context, R.string.nointernetretry, Toast.LENGTH_LONG).show();
            }
        } catch (Throwable t) {
            // Lets checked exceptions such as JSONException escape unchanged without a throws
            // clause.
            throw rethrow(t);
        }

    }

    /**
     * Adds the request type "charges" to the caller's map, which is changed in place, and removes
     * OMITTED_KEY. It then encrypts and posts the map and delivers the reply as a TransactionError
     * to chargesListener.
     */
    public static void sendCharges(final Context context, HashMap<String,String> data){
        try {
            data.put(ApiKeys.REQUEST_TYPE, "charges");
            data.put(ApiKeys.OMITTED_KEY, null);

            String encrData  =  Validator.encrypt(ApiKeys.encryptionKey(), new JSONObject(data).toString());

            if(NetworkUtils.isConnected(context)){

                RequestBody body   =  RequestBody.create(MediaType.get("application/json; charset=utf-8"),encrData);

                CompositeDisposable   disposables = ApiClient.disposables;
                // Only subscribeOn is set here; the switch to the main thread happens at
                // subscription below through observeOn(scheduler).
                Single<String> observ  =  ApiClient.api.postRequest(body).subscribeOn(Schedulers.io());
                Scheduler scheduler = AndroidSchedulers.mainThread();
                DisposableSingleObserver<Object>   observer   =  new DisposableSingleObserver<Object>(){
                    @Override
                    public void onError(Throwable e1) {
                        ResponseListener listener = chargesListener;
                        if( null!=listener ){
                            listener.onChargesError(e1);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        String s = (String) o;
                        try {

                            // Decryption happens before the listener check, so a missing listener
                            // still costs a decrypt.
                            String plainData = Validator.decrypt(ApiKeys.encryptionKey(), s);
                            if(chargesListener != null){


                                Gson gson   =  new Gson();
                                TransactionError dataRead;

                                // Gson maps the decrypted JSON onto TransactionError; malformed
                                // JSON throws into the catch below.
                                dataRead = gson.fromJson(plainData, TransactionError.class);
                                chargesListener.onChargesResult(dataRead);
                            }

                        } catch (Exception ex) {
                            // On a decrypt or parse failure, the localized DecrypError text is
                            // parsed as a TransactionError and delivered through onChargesResult,
                            // not onChargesError.
                            final String decrypError = context.getResources().getString(R.string.DecrypError);

                            Gson gson   =  new Gson();
                            TransactionError dataRead;

                            dataRead = gson.fromJson(decrypError, TransactionError.class);
                            if (chargesListener != null) {
                                chargesListener.onChargesResult(dataRead);
                            }
                        }
                    }
                };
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
                // Same registration as in the other send methods, so charges requests are disposed
                // along with every other request.
                disposables.add(observer);
            } else {

                Toast.makeText(context, R.string.nointernetretry, Toast.LENGTH_LONG).show();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }


    }


   // Sends the map as a JSON object request
    public static void sendMap(final Context context, HashMap<String,String> data,  String tag) {

         String fData  =  new JSONObject(data).toString();

        // A fresh JSONObject is built from the map, so sendJsonObject's removal of OMITTED_KEY
        // does not touch the caller's map; the tag is passed through to onResult.
        sendJsonObject(context, new JSONObject(data), tag);
    }

    // Rethrows the throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generics are erased at runtime, so the cast never fails and the original throwable is
        // thrown as it is; the RuntimeException return type only lets callers write throw
        // rethrow(t).
        throw (T) thrown;
    }

    // Receives responses parsed as MessageResponse
    public interface ResultCallback {
        /**
         * Called with the parsed reply whenever decryption or the fallback succeeds, despite its
         * name.
         */
        void onError(MessageResponse dash);
        /**
         * Called with the transport error when the HTTP call itself fails.
         */
        void onFailure(Throwable t);
    }







    /**
     * Listener for sendJsonObject and sendMap: onError receives transport failures, and onResult
     * receives decrypted text or the DecrypError fallback with the request tag.
     */
    public interface ResponseListener2 {

        void onError(Throwable e1);
        void onResult(String data, String tag);
    }

    /**
     * Listener for sendCharges: onChargesError receives transport failures, and onChargesResult
     * receives the parsed reply or the parsed fallback.
     */
    public interface ResponseListener {
        void onChargesError(Throwable e1);
        void onChargesResult(TransactionError data);

    }




}
