/*
 * Keeps the pool's limits and its connections in a concurrent queue, and works out for one
 * connection how many live calls still hold it. The keep-alive is converted to nanoseconds once,
 * so it compares directly with idleAtNanos and the now argument, which must come from the same
 * nanosecond clock.
 */
package net.melroro;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.concurrent.TaskQueue;
import okhttp3.internal.concurrent.TaskRunner;

/**
 * Part of the OkHttp connection-pool copy: the pooled connections, how long and how many of them
 * may sit idle, and the queue the cleanup task runs on.
 */
public final class ConnectionPool {
    public final int maxIdleConnections;
    public final long keepAliveDurationNanos;
    public final ConcurrentLinkedQueue<RealConnection> connections = new ConcurrentLinkedQueue<>();
    public final TaskQueue cleanupQueue = TaskRunner.INSTANCE.newQueue();

    public ConnectionPool(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        this.maxIdleConnections = maxIdleConnections;
        // Example: 5 minutes becomes 300,000,000,000 ns.
        this.keepAliveDurationNanos = timeUnit.toNanos(keepAliveDuration);
    }

    /**
     * Drops the connection's allocations whose call was garbage collected without being released,
     * and returns how many are left. A connection left with none counts as idle since
     * keep-alive ago, so the next cleanup evicts it.
     */
    public int pruneAndGetAllocationCount(RealConnection connection, long now) {
        // An Iterator is used so entries can be removed mid-loop without
        // ConcurrentModificationException.
        Iterator<Reference<Object>> it = connection.allocations.iterator();
        while (it.hasNext()) {
            // A null referent means the call holding the connection was collected without
            // releasing it.
            if (it.next().get() == null) {
                it.remove();
                // Only the removal that empties the list backdates the idle time; a list already
                // empty on entry is left alone. Example: now 1,000 with keep-alive 300 gives
                // idleAtNanos 700, already a full keep-alive old.
                if (connection.allocations.isEmpty()) {
                    connection.idleAtNanos = now - keepAliveDurationNanos;
                }
            }
        }
        // Zero means no live call holds the connection.
        return connection.allocations.size();
    }
}
