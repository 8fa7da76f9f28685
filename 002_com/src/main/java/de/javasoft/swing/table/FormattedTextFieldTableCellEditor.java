/*
 * Edits a table cell through a JFormattedTextField whose committed value is both what the cell
 * receives and what the editor reports back. The base class calls createEditorComponent during
 * construction; when editing starts it calls setCellEditorValue and applies a border, and this
 * class then queues a focus request. stopCellEditing first commits the typed text, so a
 * ParseException keeps editing open with the error border instead of ending it.
 */
package de.javasoft.swing.table;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * This class is an extension of {@link AbstractTableCellEditor} and adds
 * a <code>javax.swing.JFormattedTextField</code> to the inherited, renderer 
 * specific editor component method.
 */
public class FormattedTextFieldTableCellEditor extends AbstractTableCellEditor {
    
    /**
     * Creates a <code>FormattedTextFieldTableCellEditor</code> from the
     * specified <code>TableCellEditor</code>.
     * 
     * @param delegate  The decorated <code>TableCellEditor</code>
     */
    public FormattedTextFieldTableCellEditor(TableCellEditor delegate) {
        super(delegate);
    }
    
    /**
     * Creates and returns a new <code>JFormattedTextField</code> object 
     * instance.
     */
    @Override
    public JFormattedTextField createEditorComponent() {
        JFormattedTextField textField = new JFormattedTextField() {
            @Override
            protected boolean processKeyBinding(KeyStroke ks,
                    KeyEvent e, int condition, boolean pressed) {
                
                // Enter ends editing only when the field itself consumed the keystroke and is
                // enabled.
                boolean processed = super.processKeyBinding(ks, e, condition, pressed);
                if (ks == KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)
                        && isEnabled() && processed) {
                    stopCellEditing();
                }
                if (ks == KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)
                        && isEnabled() && processed) {
                    // Escape is reported as unprocessed even after the field handled it, so the
                    // key can still reach the table's own bindings.
                    return false;
                }
                return processed;
            }
        };
        textField.putClientProperty("Synthetica.opaque", false);
        return textField;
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

        // The focus request is queued so it runs after the table has installed the returned
        // component.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((JFormattedTextField) editorComponent).requestFocusInWindow();
            }
        });

        return c;
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the last committed value, not the raw text; stopCellEditing commits before this
        // is read.
        return ((JFormattedTextField)editorComponent).getValue();
    }
    
    /**
     * Sets this editor's component value
     */
    @Override
    public void setCellEditorValue(Object value) {
        ((JFormattedTextField)editorComponent).setValue(value);
    }
    
    @Override
    public boolean stopCellEditing() {
        try {
            ((JFormattedTextField)editorComponent).commitEdit();
        } catch (ParseException e) {
            // The typed text is kept and the editor stays open, so the user can correct it.
            applyErrorBorder();
            return false;
        }
        // The base check still rejects a null committed value, because the constructor leaves
        // acceptNullValue false.
        return super.stopCellEditing();
    }
    
}
