/*
 * Unit checks for small helpers: a bounded queue, a value-compared Pair and a lazy splitter over
 * delimited ranges.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import app.util.split.DelimitedRanges;
import kotlin.Pair;
import kotlin.ranges.IntRange;
import kotlin.sequences.SequencesKt;

public class UtilTest {

    @Test
    public void boundedQueueKeepsOrderAndRefusesWhenFull() {
        // Capacity 2: "a" and "b" are taken and "c" is refused. One poll frees room for "d", order
        // stays first-in first-out, and poll on an empty queue gives null.
        SynchronizedBoundedQueue<String> queue = new SynchronizedBoundedQueue<>(2);
        assertTrue(queue.offer("a"));
        assertTrue(queue.offer("b"));
        assertFalse(queue.offer("c"));
        assertEquals("a", queue.poll());
        assertTrue(queue.offer("d"));
        assertEquals("b", queue.poll());
        assertEquals("d", queue.poll());
        assertNull(queue.poll());
    }

    @Test
    public void pairComparesByValue() {
        assertEquals(new app.util.Pair<>("a", 1), new app.util.Pair<>("a", 1));
        assertFalse(new app.util.Pair<>("a", 1).equals(new app.util.Pair<>("a", 2)));
        assertEquals(new app.util.Pair<>(null, null), new app.util.Pair<>(null, null));
        assertEquals("Pair{a 1}", new app.util.Pair<>("a", 1).toString());
        // Two equal halves give a hash of 0.
        assertEquals(0, new app.util.Pair<>("x", "x").hashCode());
    }

    private static List<IntRange> split(String input, int start, int maxCount) {
        // The finder returns the index of the next comma at or after from, with length 1, and null
        // when none is left, which ends the sequence.
        return SequencesKt.toList(new DelimitedRanges(input, start, maxCount, (text, from) -> {
            int index = text.toString().indexOf(',', from);
            return index < 0 ? null : new Pair<>(index, 1);
        }));
    }

    @Test
    public void delimitedRangesSplitLazily() {
        // For "a,b,c", count 0 gives every letter. Count 2 leaves the rest, 2..4, in the last
        // range. Start 2 skips "a,".
        assertEquals(Arrays.asList(new IntRange(0, 0), new IntRange(2, 2), new IntRange(4, 4)), split("a,b,c", 0, 0));
        assertEquals(Arrays.asList(new IntRange(0, 0), new IntRange(2, 4)), split("a,b,c", 0, 2));
        assertEquals(Arrays.asList(new IntRange(2, 2), new IntRange(4, 4)), split("a,b,c", 2, 0));
    }
}
