package de.javasoft.swing.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * This class is an extension of the default table cell editor and adds a 
 * {@link JComboBox <code>JComboBox</code>} to the inherited, renderer 
 * specific {@link #getEditorComponent getEditorComponent} method.
 * 
 */
public class ComboBoxTableCellEditor extends AbstractTableCellEditor {
    
    /**
     * Creates a <code>ComboBoxTableCellEditor</code> from the
     * specified <code>TableCellEditor</code>.
     * 
     * @param delegate  The decorated <code>TableCellEditor</code>
     */
    public ComboBoxTableCellEditor(TableCellEditor delegate) {
        this(delegate, false);
    }
    
    /**
     * Creates a <code>ComboBoxTableCellEditor</code> from the specified 
     * <code>TableCellEditor</code>.
     * 
     * @param   delegate    The decorated <code>TableCellEditor</code>
     * @param   editable    Whether the combo box is editable or not
     */
    public ComboBoxTableCellEditor(TableCellEditor delegate, boolean editable) {
        // The one-argument super constructor is used, so acceptNullValue stays false and a null
        // selection blocks stopCellEditing.
        super(delegate);
        
        ((JComboBox)editorComponent).setEditable(editable);
    }
    
    /**
     * Creates and returns a new <code>JComboBox</code> object instance.
     */
    @Override
    public JComboBox createEditorComponent() {
        JComboBox comboBox = new JComboBox();
        comboBox.putClientProperty("Synthetica.opaque", false);
        // The standard Swing hint for combo boxes used inside tables.
        comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Any selection, including one made from code while the model is being replaced,
                // tries to end the edit at once.
                stopCellEditing();
            }
        });
        return comboBox;
    }
    
    /**
     * @see AbstractTableCellEditor#getTableCellEditorComponent(
     *      javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        
        final Component c = super.getTableCellEditorComponent(table, value, isSelected,
                row, column);
        
        // Focus is requested later, after the table has added the component, because requesting it
        // now would have no effect. An editable box passes focus to its text editor.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (((JComboBox)editorComponent).isEditable()) {
                    ((JComboBox)editorComponent).getEditor().getEditorComponent().requestFocusInWindow();
                } else { 
                    ((JComboBox)editorComponent).requestFocusInWindow();
                }
            }
        });
        
        return c;
    }
    
    /**
     * @see AbstractTableCellEditor#setCellEditorValue(java.lang.Object)
     */
    public void setCellEditorValue(Object value) {
        modelDriven = value instanceof ComboBoxModel;
        // The items are always copied into a new model, so edits never change a ComboBoxModel
        // stored in the table.
        DefaultComboBoxModel newModel = new DefaultComboBoxModel();
        ComboBoxModel model;
        if (modelDriven) {
            model = (ComboBoxModel) value;
            for (int i = 0; i < model.getSize(); i++) {
                newModel.addElement(model.getElementAt(i));
            }
            newModel.setSelectedItem(model.getSelectedItem());
        } else {
            // When a plain value is given, the items of the current model are kept and only the
            // selection changes. Before any model-driven cell has been edited, that list is empty.
            model = ((JComboBox) editorComponent).getModel();
            for (int i = 0; i < model.getSize(); i++) {
                newModel.addElement(model.getElementAt(i));
            }
            newModel.setSelectedItem(value);
        }
        ((JComboBox) editorComponent).setModel(newModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getCellEditorValue() {
        // The returned value matches the kind that came in: the copied model, or the selected
        // item.
        if (modelDriven) {
            return ((JComboBox)editorComponent).getModel();
        } else {
            return ((JComboBox)editorComponent).getSelectedItem();
        }
    }
}
