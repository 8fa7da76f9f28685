package de.javasoft.swing.table;

import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.table.TableCellEditor;

/**
 * This class is an extension of the {@link AbstractTableCellEditor} class and 
 * uses a <code>JCheckBox</code> as its {@link #getEditorComponent editor component},
 * e.g. for a checkbox column.
 */
public class CheckBoxTableCellEditor extends AbstractTableCellEditor {
    
    /**
     * Creates a <code>CheckBoxTableCellEditor</code> from the
     * specified <code>TableCellEditor</code>.
     */
    public CheckBoxTableCellEditor(TableCellEditor delegate) {
        super(delegate);
    }
    
    /**
     * Returns a {@link JCheckBox <code>JCheckBox</code>} instance. 
     * 
     * @return A <code>JCheckBox</code> instance.
     */
    @Override
    public JCheckBox createEditorComponent() {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setFocusPainted(false);
        checkBox.setBorderPainted(true);
        return checkBox;
    }
    
    /**
     * @see AbstractTableCellEditor#setCellEditorValue(java.lang.Object)
     */
    @Override
    public void setCellEditorValue(Object value) {
        // The value kind is remembered so getCellEditorValue returns the same kind it was given: a
        // ButtonModel, or a Boolean.
        modelDriven = value instanceof ButtonModel;
        // A new model is used each time, so toggling the editor never changes the ButtonModel
        // stored in the table. Only its selected state is copied.
        ButtonModel model = new JToggleButton.ToggleButtonModel();
        if (modelDriven) {
            model.setSelected(((ButtonModel)value).isSelected());
        } else {
            // Unboxing fails on a null value, and the cast fails on anything that is neither a
            // ButtonModel nor a Boolean.
            model.setSelected((Boolean)value);
        }
        ((JCheckBox)editorComponent).setModel(model);
    }
    
    @Override
    public Object getCellEditorValue() {
        // In model-driven mode the editor's own model is returned. This is a new object, not the
        // one that was passed in.
        if (modelDriven) {
            return ((JCheckBox)editorComponent).getModel();
        } else {
            return ((JCheckBox)editorComponent).isSelected();
        }
    }
}
