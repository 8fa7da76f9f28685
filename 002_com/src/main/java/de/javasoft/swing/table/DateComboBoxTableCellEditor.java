package de.javasoft.swing.table;

import de.javasoft.swing.DateComboBox;
import de.javasoft.swing.plaf.datecombobox.DateComboBoxEditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * This class is an extension of {@link AbstractTableCellEditor} and adds
 * a <code>DateComboBox</code> to the inherited, renderer specific editor 
 * component method.
 */
public class DateComboBoxTableCellEditor extends AbstractTableCellEditor {
    
    /**
     * Creates a table cell editor from the <code>TableCellEditor</code>.
     * 
     * @param   delegate    The delegated <code>TableCellEditor</code>.
     * 
     * @see #DateComboBoxTableCellEditor(TableCellEditor, boolean, boolean)
     */
    public DateComboBoxTableCellEditor(TableCellEditor delegate) {
        this(delegate, false, false);
    }
    /**
     * Creates a editor from the <code>TableCellEditor</code>.
     * 
     * @param   delegate        The delegated <code>TableCellEditor</code>.
     * @param   editable        Whether the combo box is editable or not
     * @param   acceptNullValue if this editor's values accepts a null value or not
     */
    public DateComboBoxTableCellEditor(TableCellEditor delegate, boolean editable, 
                                                            boolean acceptNullValue) {
        super(delegate, acceptNullValue);
        
        ((DateComboBox)editorComponent).setEditable(editable);
        // This repeats what the super constructor already set.
        this.acceptNullValue = acceptNullValue;
    }
    
    /**
     * Creates and returns a new <code>DateComboBox</code> object instance.
     */
    @Override
    public DateComboBox createEditorComponent() {
        DateComboBox comboBox = new DateComboBox();
        comboBox.setEditor(new DateComboBoxEditor(comboBox, comboBox.getPopup()) {

            // Focus loss is ignored, so moving focus away does not commit or reset the typed text.
            // Editing ends only through an action or stopCellEditing.
            @Override
            public void focusLost(FocusEvent e) {
                //nop
            }
            
        });
        comboBox.putClientProperty("Synthetica.opaque", false);
        comboBox.putClientProperty("JComboBox.isTableCellEditor", true);
        // Picking a date fires an action event and ends editing. With acceptNullValue false, a
        // null date keeps the editor open and shows the error border.
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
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
        
        final Component c = super.getTableCellEditorComponent(table, value, 
                isSelected, row, column);
        
        // Focus is requested later because the table has not yet added the component. An editable
        // box focuses its text editor.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (((DateComboBox)editorComponent).isEditable()) {
                    ((DateComboBox)editorComponent).getEditor()
                        .getEditorComponent().requestFocusInWindow();
                } else { 
                    ((DateComboBox)editorComponent).requestFocusInWindow();
                }
            }
        });
        
        return c;
    }
    
    /**
     * @see AbstractTableCellEditor#setCellEditorValue(java.lang.Object)
     */
    public void setCellEditorValue(Object value) {
        ((DateComboBox)editorComponent).setDate((Date)value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getCellEditorValue() {
        // The cast in setCellEditorValue requires the cell value to be a Date or null.
        return ((DateComboBox)editorComponent).getDateTime();
    }
}
