/*
 * Called when a Task completes; onCompleted takes no arguments, so it receives neither result nor
 * exception.
 */
package app.tasks;

public interface CompleteCallback<TResult> {

    void onCompleted();

}
