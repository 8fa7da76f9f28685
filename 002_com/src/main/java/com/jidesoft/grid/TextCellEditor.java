package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.CellValues;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DefaultCaret;

/**
 * A cell editor that edits the cell value as text in a JTextField.
 */
public class TextCellEditor extends BaseCellEditor implements ActionListener, TableCellEditor {

    protected JTextField textField;

    // Whether Enter, after the text field handled it, goes on to the enclosing table (EditorTextField reads it).
    private boolean forwardEnterKey;

    /**
     * Creates a TextCellEditor.
     *
     * @param valueClass The value class we will use this cell editor for.
     */
    public TextCellEditor(Class valueClass) {
        setType(valueClass);
        // This editor listens for the field's action event, so Enter in the field stops editing.
        textField = createTextField();
        textField.addActionListener(this);
    }

    protected void applyBorder() {
        textField.setBorder(emptyBorder);
    }

    protected JTextField createTextField() {
        JTextField edit = new EditorTextField(this);
        // Under the Aqua look and feel, a DefaultCaret replaces the installed caret.
        if (LookAndFeelFactory.isLnfInUse("apple.laf.AquaLookAndFeel") || LookAndFeelFactory.isLnfInUse("com.apple.laf.AquaLookAndFeel")) {
            edit.setCaret(new DefaultCaret());
        }
        return edit;
    }

    public Object getCellEditorValue() {
        // The value model takes precedence. Without one, the text is converted through the value
        // class.
        if (getValueModel() != null) {
            return getValueModel().fromString(textField.getText(), getConverterContext());
        }
        else { // no value model, so convert using the value class
            return ObjectConverterManager.fromString(textField.getText(), getType(), getConverterContext());
        }
    }

    public void setEditorValue(Object value) {
        // Fallback order is value model, then value class conversion, then the empty string, so
        // the field never receives null.
        String text = getValueModel() != null ? getValueModel().toString(value, getConverterContext()) : null;
        if (text == null) {
            text = ObjectConverterManager.toString(value, getType(), getConverterContext());
        }
        if (text == null) {
            text = "";
        }
        textField.setText(text);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A null table skips the border and styling, but the value is still loaded.
        if (table != null) {
            applyBorder();
            CellValues.applyStyle(textField, table.getBackground(), table.getForeground(), table.getFont());
        }
        setEditorValue(value);
        // Mode 0 leaves editability as it was. Any other mode makes the field editable only for
        // mode 3.
        if (textField != null && getMode() != 0) {
            textField.setEditable(getMode() == 3);
        }
        return textField;
    }

    /**
     * Invoked when the user presses <enter> in the text cell editor component.
     *
     * @param e action event
     */
    public boolean isForwardEnterKey() {
        return forwardEnterKey;
    }

    public void setForwardEnterKey(boolean forwardEnterKey) {
        this.forwardEnterKey = forwardEnterKey;
    }

    public void actionPerformed(ActionEvent e) {
        stopCellEditing();
    }

    /**
     * Returns true for the values 0, 2 and 3.
     *
     * @param row The value being queried
     * @return True if <code>row</code> is 0, 2 or 3, otherwise false
     */
    @Override
    public boolean isRowSelectable(int row) {
        return row == 0 || row == 2 || row == 3;
    }
}
