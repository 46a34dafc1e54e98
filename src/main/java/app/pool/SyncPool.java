/*
 * Makes a fixed-capacity SimplePool usable from several threads: acquire and release each run
 * inside a block synchronized on the same lock object, so pool calls never interleave.
 */
package app.pool;

import androidx.core.util.Pools;

public final class SyncPool<T> extends Pools.SimplePool<T> {
    public final Object lock = new Object();

    public SyncPool(int size) {
        super(size);
    }

    @Override
    public final T acquire() {
        T acquire;
        synchronized (this.lock) {
            acquire = (T) super.acquire();
        }
        return acquire;
    }

    @Override
    public final boolean release(T instance) {
        boolean release;
        synchronized (this.lock) {
            release = super.release(instance);
        }
        return release;
    }
}
