/*
 * Tests that SafeIterableMap keeps insertion order and lets entries be removed during iteration.
 */
package app.collections;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SafeIterableMapTest {
    @Test
    public void iteratesSafelyWhileEntriesAreRemoved() {
        SafeIterableMap<String, Integer> map = new SafeIterableMap<>();
        for (String k : new String[]{"a", "b", "c", "d"}) {
            map.putIfAbsent(k, k.charAt(0) - 'a');
        }
        // putIfAbsent returns the existing value, 1, and leaves "b" unchanged.
        assertEquals(Integer.valueOf(1), map.putIfAbsent("b", 9));
        List<String> seen = new ArrayList<>();
        for (Map.Entry<String, Integer> e : map) {
            seen.add(e.getKey());
            if (e.getKey().equals("a")) {
                // Removing "b" ahead of the iterator, along with the current "a", lets iteration
                // continue at "c" without an exception.
                map.remove("b");
                map.remove("a");
            }
        }
        assertEquals(List.of("a", "c", "d"), seen);
        assertEquals(2, map.size);
        assertEquals("[c=2, d=3]", map.toString());
    }
}
