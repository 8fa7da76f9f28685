package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ColumnSelectionManagerTest {
    @Test
    void dragSelectsABlockOfCellsTellsListenersAndClearsTheOtherGridOfTheGroup() {
        ColumnSelectionManager cells = new ColumnSelectionManager();
        ColumnSelectionManager other = new ColumnSelectionManager();
        cells.initColumns(3);
        other.initColumns(2);
        List<TableSelectionEvent> events = new ArrayList<TableSelectionEvent>();
        cells.addTableSelectionListener(events::add);
        SelectionModelGroup group = new SelectionModelGroup();
        group.add(cells);
        group.add(other);

        other.setSelectedCell(0, 1);
        cells.setAnchor(1, 0);
        cells.extendSelection(2, 1);

        assertTrue(cells.isCellSelected(1, 0));
        assertTrue(cells.isCellSelected(2, 1));
        assertFalse(cells.isCellSelected(2, 2));
        assertTrue(other.isSelectionEmpty());
        TableSelectionEvent last = events.get(events.size() - 1);
        assertEquals(2, last.getLastRowIndex());
        assertEquals(1, last.getLastColumnIndex());
    }

    @Test
    void shrinkingADragTellsListenersOfTheColumnItClears() {
        ColumnSelectionManager cells = new ColumnSelectionManager();
        cells.initColumns(3);
        List<TableSelectionEvent> events = new ArrayList<TableSelectionEvent>();
        cells.addTableSelectionListener(events::add);

        cells.setAnchor(1, 0);
        cells.extendSelection(2, 2);
        cells.extendSelection(2, 1);

        assertFalse(cells.isCellSelected(2, 2));
        TableSelectionEvent last = events.get(events.size() - 1);
        assertEquals(2, last.getLastColumnIndex());
    }
}
