package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SortModelTest {
    @Test
    void headerClicksCycleAscendingDescendingUnsortedAndAppendAddsAColumn() {
        SortModel sort = new SortModel();
        sort.applySort(2, false);
        assertTrue(sort.isColumnSorted(2));
        assertTrue(sort.isEntryAscending(2));
        sort.applySort(2, false);
        assertFalse(sort.isEntryAscending(2));
        sort.applySort(1, true);
        assertEquals(1, sort.indexOfEntry(1));
        assertEquals(2, sort.getSortEntries().size());
        sort.applySort(1, false);
        assertFalse(sort.isEntryAscending(1));
        assertEquals(2, sort.getSortEntries().size());
        sort.applySort(1, false);
        assertFalse(sort.isColumnSorted(1));
        assertTrue(sort.getSortEntries().isEmpty());
    }
}
