package com.jidesoft.grid;

import com.jidesoft.numeric.NumberField;
import com.jidesoft.swing.CellValues;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * IP address cell editor.
 */
public class IPAddressCellEditor extends BaseCellEditor implements TableCellEditor {

    /**
     * Constant for the cell editor type of IPAddressTextField.
     */
    public static CellEditorInfo ipAddressType = new CellEditorInfo("IPAddress");

    /**
     * The editor component.
     */
    protected NumberField editor = createEditor();

    /**
     * Creates the editor component.
     *
     * @return the editor component.
     */
    protected NumberField createEditor() {
        return new NumberField();
    }


    /**
     * Runs on every edit, before colours and font are applied, so the field blends into the cell
     * instead of drawing its own background.
     */
    protected void configureEditor() {
        editor.setOpaque(false);
        editor.setBorder(editorBorder);
    }

    /**
     * Returns the cell editor value.
     *
     * @return the cell editor value
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {
        return editor.getValue();
    }

    public void setValue(Object value) {
        if (value != null) {
            // The field is filled from the value's string form. Null clears it to an empty string.
            editor.setValue(value.toString());
        }
        else {
            editor.setValue("");
        }
    }

    /**
     * Returns the table cell editor component.
     *
     * @param table      the table
     * @param value      the cell value
     * @param isSelected the cell is selected or not
     * @param row        the row index
     * @param column     the column index
     * @return the table cell editor component
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (table != null) {
            configureEditor();
            CellValues.applyColorsAndFont(editor, table.getBackground(), table.getForeground(), table.getFont());
        }

        setValue(value);
        // This local variable hides the field of the same name. The return statement below uses
        // the field explicitly.
        final Component editor = getEditor();
        // editor type 0 leaves the fields untouched, type 3 makes them editable
        if (editor != null && getEditorType() != 0) {
            JTextField[] edits = getEditor().getTextFields();
            for (JTextField edit : edits) {
                if (edit != null) {
                    // Type 2 turns the fields read-only and type 3 makes them editable.
                    edit.setEditable(getEditorType() == 3);
                }
            }
        }
        // Returns the wrapped number field, not the bare component.
        return CellValues.wrapComponent(this.editor);
    }

    public NumberField getEditor() {
        return editor;
    }

    /**
     * Checks whether the given editor type is supported.
     *
     * @param cellEditorType cell editor type
     * @return true if the type is 0, 2 or 3.
     */
    @Override
    public boolean supportsEditorType(int cellEditorType) {
        // These are the only types the editability switch above handles.
        return cellEditorType == 0 || cellEditorType == 2 || cellEditorType == 3;
    }
}
