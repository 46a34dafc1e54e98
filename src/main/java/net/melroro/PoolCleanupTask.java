/*
 * Evicts idle pooled connections and tells the task queue when to run again. Each run scans all
 * connections, counting those in use and those idle, and remembers the one idle longest. It closes
 * that connection if it has passed the keep-alive time or if idle connections exceed the allowed
 * maximum. The return value is the delay in nanoseconds before the next run.
 */
package net.melroro;

import java.net.Socket;

import okhttp3.internal.Util;
import okhttp3.internal.concurrent.Task;

public final class PoolCleanupTask extends Task {
    public final ConnectionPool pool;

    @Override
    public final long runOnce() {
        ConnectionPool connectionPool = this.pool;
        long now = System.nanoTime();
        long longestIdleDurationNs = Long.MIN_VALUE;
        RealConnection longestIdleConnection = null;
        int idleConnectionCount = 0;
        int inUseConnectionCount = 0;
        // Each connection is locked while pruneAndGetAllocationCount reads its allocations, so the
        // counts match the state at this moment.
        for (RealConnection realConnection : connectionPool.connections) {
            synchronized (realConnection) {
                if (connectionPool.pruneAndGetAllocationCount(realConnection, now) > 0) {
                    inUseConnectionCount++;
                } else {
                    idleConnectionCount++;
                    long idleDurationNs = now - realConnection.idleAtNanos;
                    if (idleDurationNs > longestIdleDurationNs) {
                        longestIdleDurationNs = idleDurationNs;
                        longestIdleConnection = realConnection;
                    }
                }
            }
        }
        long keepAliveDurationNs = connectionPool.keepAliveDurationNanos;
        // At most one connection is evicted per run, the one idle longest. Returning 0 asks for an
        // immediate rerun to check the rest.
        if (longestIdleDurationNs >= keepAliveDurationNs || idleConnectionCount > connectionPool.maxIdleConnections) {
            synchronized (longestIdleConnection) {
                if (!longestIdleConnection.allocations.isEmpty()) {
                    return 0;
                } else if (longestIdleConnection.idleAtNanos + longestIdleDurationNs != now) {
                    return 0;
                } else {
                    longestIdleConnection.noNewStreams = true;
                    connectionPool.connections.remove(longestIdleConnection);
                }
            }
            // The socket is closed after the connection's lock is released.
            Socket socket = longestIdleConnection.socket;
            Util.closeQuietly(socket);
            if (connectionPool.connections.isEmpty()) {
                connectionPool.cleanupQueue.cancelAll();
            }
            return 0;
        } else if (idleConnectionCount > 0) {
            // For example, a 300 s keep-alive and 120 s of longest idle give 180 s, the moment
            // that connection would expire.
            return keepAliveDurationNs - longestIdleDurationNs;
        } else if (inUseConnectionCount > 0) {
            return keepAliveDurationNs;
        } else {
            // The pool holds no connections at all, so -1 tells the queue not to reschedule the
            // task.
            return -1;
        }
    }

    public PoolCleanupTask(ConnectionPool pool, String name) {
        // true marks the task as cancelable, which lets cancelAll drop it once the pool is empty.
        super(name, true);
        this.pool = pool;
    }
}
