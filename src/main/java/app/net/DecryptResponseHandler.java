package app.net;

import config.ApiKeys;
import com.google.gson.Gson;
import observer.ResponseObserver;
import response.MessageResponse;
import crypto.Validator;

/**
 * Decrypts a response, parses it into a {@link MessageResponse} and hands it to the
 * {@link ApiClient.ResultCallback}. If that fails, a generic error message is delivered instead.
 */
public final class DecryptResponseHandler extends ResponseObserver {
    /**
     * Null is accepted; every handler method then does nothing.
     */
    public final ApiClient.ResultCallback callback;

    public DecryptResponseHandler(ApiClient.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void handleResponse(Object result) {
        // The cast sits outside the try, so a non-String result throws ClassCastException instead
        // of producing the fallback message.
        String response = (String) result;
        if (callback != null) {
            try {
                // A failure in decryption or parsing lands in the catch and is delivered through
                // onError, never through onFailure.
                final String decryptedJSON = Validator.decrypt(ApiKeys.encryptionKey(), response);
                final Gson mapper = new Gson();
                String tag = ApiClient.TAG;
                MessageResponse reply = mapper.fromJson(decryptedJSON, MessageResponse.class);
                callback.onError(reply);
            } catch (Exception e) {
                String tag = ApiClient.TAG;
                MessageResponse responseMessage = new MessageResponse();
                responseMessage.message = "Dear Customer, an error occurred. Please try again later";
                callback.onError(responseMessage);
            }
        }
    }

    @Override
    public final void handleError(Throwable t) {
        if (callback != null) {
            // Only transport errors reach onFailure.
            callback.onFailure(t);
        }
    }
}
