package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import org.junit.jupiter.api.Test;

/** Cell editing in 002's JIDE grid copy: the editor its Double factory makes edits a table cell as text. */
class NumberCellEditingTest {

    @Test
    void doubleCellIsEditedAsTextAndConvertedBack() {
        TableCellEditor editor = (TableCellEditor) new DoubleEditorFactory().createEditor();
        JTable table = new JTable(1, 1);

        JTextField field = (JTextField) editor.getTableCellEditorComponent(table, 1.0, false, 0, 0);
        assertSame(table.getBackground(), field.getBackground());
        assertEquals(JTextField.TRAILING, field.getHorizontalAlignment());

        field.setText("4");
        assertEquals(4.0, editor.getCellEditorValue());
    }
}
