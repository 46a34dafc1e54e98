/*
 * Plain mutable state for one connection, read and changed by ConnectionPool.
 */
package net.melroro;

import java.lang.ref.Reference;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the OkHttp connection-pool copy: one pooled connection, its socket, the calls holding it
 * and since when it is idle.
 */
public final class RealConnection {
    public final Socket socket;
    /**
     * Each entry refers to a call using this connection; a cleared reference counts as a call that
     * never released it.
     */
    public final List<Reference<Object>> allocations = new ArrayList<>();
    /**
     * Long.MAX_VALUE means not idle; ConnectionPool backdates it when the last allocation goes.
     */
    public long idleAtNanos = Long.MAX_VALUE;
    public boolean noNewStreams;

    public RealConnection(Socket socket) {
        this.socket = socket;
    }
}
