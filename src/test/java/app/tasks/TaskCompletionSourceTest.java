/*
 * Checks that a TaskCompletionSource completes its task once and hands the outcome to the
 * listeners in the task's queue. Dispatchers are built with Runnable::run, so listeners run on the
 * calling thread and calls can be asserted right after setResult or setException.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TaskCompletionSourceTest {
    @Test
    public void completesOnceAndDispatchesListenersAddedBeforeAndAfter() {
        List<Object> calls = new ArrayList<>();
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        SuccessDispatcher<String> success = new SuccessDispatcher<>(Runnable::run);
        success.listener = calls::add;
        source.task.listenerQueue.addListener(success);
        source.setResult("started");
        assertEquals(List.of("started"), calls);
        try {
            // A second setResult throws IllegalStateException, while trySetException returns false
            // instead of throwing once the task is complete.
            source.setResult("again");
            fail();
        } catch (IllegalStateException expected) {
        }
        assertFalse(source.trySetException(new Exception()));
        // A listener added after completion still runs at once.
        source.task.addOnCompleteListener(Runnable::run, () -> calls.add("complete"));
        assertEquals(List.of("started", "complete"), calls);
    }

    @Test
    public void failureReachesOnlyTheFailureListener() {
        List<Object> calls = new ArrayList<>();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        SuccessDispatcher<Void> success = new SuccessDispatcher<>(Runnable::run);
        success.listener = calls::add;
        FailureDispatcher<Void> failure = new FailureDispatcher<>(Runnable::run);
        failure.listener = calls::add;
        source.task.listenerQueue.addListener(success);
        source.task.listenerQueue.addListener(failure);
        Exception error = new Exception("no service");
        source.setException(error);
        // Only the failure dispatcher records, and it receives the same exception instance.
        assertEquals(1, calls.size());
        assertSame(error, calls.get(0));
    }
}
