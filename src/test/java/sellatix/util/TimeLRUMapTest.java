package sellatix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TimeLRUMapTest {

    @Test
    void fullMapEvictsAgedOutEntriesButGrowsForFreshOnes() {
        TimeLRUMap map = new TimeLRUMap(1, 2, 5, null);
        long now = System.currentTimeMillis();
        map.touch("a", 0);
        map.touch("b", 0);
        map.touch("c", now);
        map.touch("d", now);
        assertEquals(Arrays.asList("a", "b"), map.getToBeProcessed());
        assertEquals(Arrays.asList("c", "d"), map.sequence());

        map.touch("e", now);
        assertEquals(3, map.size());
        assertEquals(7, map.getMaximumSize());
        assertEquals(2, map.getToBeProcessed().size());
    }
}
