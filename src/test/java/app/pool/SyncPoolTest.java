/*
 * Checks a size-one pool: acquire gives null when empty, and a released object comes back exactly
 * once.
 */
package app.pool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SyncPoolTest {
    @Test
    public void handsBackReleasedObjectsUpToItsSize() {
        SyncPool<Object> pool = new SyncPool<>(1);
        assertNull(pool.acquire());
        Object first = new Object();
        assertTrue(pool.release(first));
        // With one object held the pool is full, so a second release returns false.
        assertFalse(pool.release(new Object()));
        assertSame(first, pool.acquire());
        assertNull(pool.acquire());
    }
}
