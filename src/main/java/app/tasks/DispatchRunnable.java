/*
 * Runs one of six jobs, picked by kind, casting target and payload to the types that job needs.
 * Kind 0 delivers a successful Task's result to a SuccessDispatcher's listener. Kinds 1 to 3
 * forward an asset pack state, an intent or a status event to their handlers. Kind 4 passes a
 * chunk task's result to a ChunkResultDispatcher's listener, and any other kind starts
 * ContextHelper and rolls an event file over.
 */
package app.tasks;

import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.assetpacks.AssetPackState;

import app.answers.events.EventStrategy;
import app.oblanex.ModuleCallbacks;
import app.oblanex.PackStateStore;
import app.oblanex.StatusEvent;
import app.oblanex.StatusNotifier;
import chunks.ChunkResultDispatcher;
import chunks.ChunkTask;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import utils.ContextHelper;

/**
 * A runnable that performs one of several jobs, chosen by its kind.
 */
public final class DispatchRunnable implements Runnable {
    public final int    kind;

    public final Object    target;

    public final Object    payload;

    /**
     * Stores target and payload in the order given; the other constructor takes payload first and
     * does not keep its fourth argument.
     */
    public DispatchRunnable(Object target, Object payload,int kind)
    {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    public DispatchRunnable(Object payload, Object target,int kind,Object unused)
    {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                synchronized (((SuccessDispatcher)this.target).lock) {
                    // The listener is checked again because it can be cleared after
                    // SuccessDispatcher.onComplete scheduled this runnable but before the runnable
                    // runs.
                    if (((SuccessDispatcher)this.target).listener == null) {
                        return ;
                    }

                    // successful task

                    OnSuccessListener listener=((SuccessDispatcher)this.target).listener;
                    Task completedTask=(Task)this.payload;

                    Object result;
                    // Reads the outcome under the task's own lock, the same lock
                    // TaskCompletionSource holds while it sets the outcome.
                    synchronized(completedTask.lock)
                    {
                        // A failed task rethrows its exception wrapped in RuntimeExecutionException
                        // instead of yielding a result.
                        Preconditions.checkState(completedTask.isComplete, "Task is not yet complete");
                        if(completedTask.exception!=null) {
                            throw new RuntimeExecutionException(completedTask.exception);
                        }
                        result=completedTask.result;
                    }
                    // The listener runs while the dispatcher's lock is still held.
                    listener.onSuccess(result);
                }
                return;
            case 1:
                ((PackStateStore)this.payload).update((AssetPackState)this.target);
                return;
            case 2:
                ModuleCallbacks ms=(ModuleCallbacks)this.payload;
                Intent rsp=(Intent)this.target;
                ms.handler.handle(ms.context,rsp);
                return;
            case 3:
                StatusNotifier notifier=(StatusNotifier)this.payload;
                StatusEvent event=(StatusEvent)this.target;
                notifier.listener.onStatus((String)event.name,event.state,event.detail);
                return;
            case 4:
                synchronized(((ChunkResultDispatcher)this.target).lock)
                {
                    // Same recheck as kind 0: a null listener means the result is dropped.
                    if(((ChunkResultDispatcher)this.target).listener!=null) {
                        (((ChunkResultDispatcher)this.target)).listener.onResult(((ChunkTask)this.payload).getResult());
                    }
                }
                return;
            default:
                try {
                    // When rollFileOver returns false, the scheduled roll-over is cancelled; an
                    // exception from any of these calls goes to ContextHelper.fallback with the
                    // same context.
                    ContextHelper.start((Context)this.payload);
                    if (!((EventStrategy)this.target).rollFileOver()) {
                        ((EventStrategy)this.target).cancelScheduledRollOver();
                    }
                } catch (Exception e) {
                    ContextHelper.fallback((Context)this.payload);
                }
                return;
        }
    }
}
