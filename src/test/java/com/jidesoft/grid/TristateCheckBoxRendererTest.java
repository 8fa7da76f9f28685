package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTable;

import com.jidesoft.swing.TristateCheckBox;

import org.junit.jupiter.api.Test;

/** The tri-state renderer of 002's JIDE grid copy: one instance renders every cell of a column. */
class TristateCheckBoxRendererTest {

    @Test
    void emptyCellAfterACheckedOneIsShownUnchecked() {
        JTable table = new JTable(new Object[][] {{1}, {null}}, new Object[] {"Done"});
        TristateCheckBoxRenderer renderer = new TristateCheckBoxRenderer();

        renderer.getTableCellRendererComponent(table, table.getValueAt(0, 0), false, false, 0, 0);
        assertEquals(TristateCheckBox.STATE_SELECTED, renderer.getState());
        renderer.getTableCellRendererComponent(table, table.getValueAt(1, 0), false, false, 1, 0);
        assertEquals(TristateCheckBox.STATE_UNSELECTED, renderer.getState());
    }
}
