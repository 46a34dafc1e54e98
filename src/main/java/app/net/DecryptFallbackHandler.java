/*
 * Forwards a raw network reply, unchanged and tagged with the request type given at construction,
 * to whichever listener is in the static ApiClient.resultListener when the reply arrives; errors
 * go to that listener's onError. SellSharesFragment relies on the tag to tell a lookup reply from
 * a commit reply.
 */
package app.net;

import android.content.Context;

import com.ixranor.kps.R;

import observer.ResponseObserver;

/**
 * Passes the raw response together with its request type to the registered
 * {@link ApiClient.ResponseListener2}; if that fails, the decryption error text is passed instead.
 */
public final class DecryptFallbackHandler extends ResponseObserver {
    public final String requestType;
    public final Context context;

    public DecryptFallbackHandler(String requestType, Context context) {
        this.requestType = requestType;
        this.context = context;
    }

    @Override
    public final void handleResponse(Object result) {
        String response = (String) result;
        if (ApiClient.resultListener != null) {
            try {
                String tag = ApiClient.TAG;
                ApiClient.resultListener.onResult(response, requestType);
            } catch (Exception e) {
                // If the listener throws, it is called once more with the decryption error text;
                // an exception from that second call is not caught.
                String errorMessageDecrypt = context.getResources().getString(R.string.DecrypError);
                ApiClient.resultListener.onResult(errorMessageDecrypt, requestType);
            }
        }

    }


    @Override
    public final void handleError(Throwable t) {
        ApiClient.ResponseListener2 listener = ApiClient.resultListener;
        if (listener != null)
            listener.onError(t);

    }
}
