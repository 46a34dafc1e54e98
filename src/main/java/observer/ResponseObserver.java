/*
 * Subclasses implement handleResponse and handleError. The final onSuccess and onError only
 * forward to them, so subclasses can't override the Rx callbacks directly, and a Single calls at
 * most one of them.
 */
package observer;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * A single-reply observer whose success and error go to handleResponse and handleError.
 */
public abstract class ResponseObserver extends DisposableSingleObserver<Object> {

    public abstract void handleResponse(Object result);

    public abstract void handleError(Throwable t);

    @Override
    public final void onSuccess(Object result) {
        handleResponse(result);
    }

    @Override
    public final void onError(Throwable t) {
        handleError(t);
    }
}
