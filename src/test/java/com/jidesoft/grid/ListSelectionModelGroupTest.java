package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.DefaultListSelectionModel;

import org.junit.jupiter.api.Test;

class ListSelectionModelGroupTest {
    @Test
    void selectingInOneModelClearsTheOthers() {
        DefaultListSelectionModel a = new DefaultListSelectionModel();
        DefaultListSelectionModel b = new DefaultListSelectionModel();
        ListSelectionModelGroup group = new ListSelectionModelGroup();
        group.add(a);
        group.add(b);
        a.setSelectionInterval(1, 1);
        b.setSelectionInterval(2, 3);
        assertTrue(a.isSelectionEmpty());
        assertEquals(2, b.getMinSelectionIndex());
        assertEquals(2, group.getListModels().length);
    }
}
