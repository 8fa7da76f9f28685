package sellatix.util.gui;

import javax.swing.table.TableCellEditor;

/**
 * Base of the client's table cell editors: keeps the value the editor component produced when
 * editing stopped, which the table then reads.
 */
public abstract class AbstractCellEditor extends javax.swing.AbstractCellEditor implements TableCellEditor {

    private Object value;

    public Object getCellEditorValue() {
        return value;
    }

    protected void setCellEditorValue(Object value) {
        this.value = value;
    }
}
