package com.jidesoft.list;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CheckBoxListSelectionModelWithWrapperTest {
    @Test
    void removingRowsKeepsTheLaterCheckedRow() {
        CheckBoxListSelectionModelWithWrapper model = new CheckBoxListSelectionModelWithWrapper();
        model.addSelectionInterval(3, 3);
        model.removeIndexInterval(1, 2);
        assertTrue(model.isSelectedIndex(1), "row 3 moved up to row 1");
        assertFalse(model.isSelectedIndex(2));
    }
}
