// Stand-in base for the obfuscated JIDE Grids cell editors (f ... r, MonthCellEditor) that
// CellEditorManager registers by value class: edits a value of one class as text in a text field,
// converting with the JIDE ObjectConverterManager under the editor's ConverterContext.
package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;

public class ConverterCellEditor extends ContextSensitiveCellEditor {
    private final JTextField textField = new JTextField();

    public ConverterCellEditor(Class<?> type) {
        setType(type);
        textField.setBorder(DEFAULT_CELL_EDITOR_BORDER);
        textField.addActionListener(e -> stopCellEditing());
    }

    public Object getCellEditorValue() {
        if (getConverter() != null) {
            return getConverter().fromString(textField.getText(), getConverterContext());
        }
        return ObjectConverterManager.fromString(textField.getText(), getType(), getConverterContext());
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        String text = value == null ? "" : getConverter() != null
                ? getConverter().toString(value, getConverterContext())
                : ObjectConverterManager.toString(value, getType(), getConverterContext());
        textField.setText(text);
        textField.setEditable(getEditorStyle() != EDITOR_STYLE_READ_ONLY);
        return textField;
    }

    public JTextField getTextField() {
        return textField;
    }
}
