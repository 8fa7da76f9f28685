package de.javasoft.swing.table;

import de.javasoft.plaf.synthetica.SyntheticaDefaultTableCellEditor.CellFocusBorder;
import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

/**
 * A basic implementation of a <code>TableCellEditor</code>.
 * This class inherits from {@link AbstractCellEditor AbstractCellEditor} and 
 * implements <code>javax.swing.table.TableCellEditor</code>. It may be extended 
 * by customized <code>TableCellEditor</code>s and implements basic functionality 
 * for them. Subclasses just have to {@link #createEditorComponent() create} 
 * their editor component and implement 
 * {@link #setCellEditorValue(Object) setCellEditorValue} as well as
 * {@link #getCellEditorValue() getCellEditorValue}.
 */
public abstract class AbstractTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    /** Number of mouse clicks needed to start editing */
    private int                 clicksToEdit;
    /** The decorated <code>TableCellEditor</code> */
    protected TableCellEditor   delegate;
    /** This editor's component */
    protected JComponent        editorComponent;
    /** Defines whether to use the renderer's border to decorate the editor component */ 
    protected boolean           useRendererBorder;
    /** Defines, whether this editor's component is backed by a component model or not */
        protected boolean       modelDriven;
    /** Defines, whether this editor's component will accept a null value or not */
    protected boolean           acceptNullValue;
    
    /**
     * Creates an <code>AbstractTableCellEditor</code> from the
     * specified <code>TableCellEditor</code>.
     * 
     * @param   delegate    The <code>TableCellEditor</code> to be 
     *                      decorated by this new <code>AbstractTableCellEditor</code>
     */
    public AbstractTableCellEditor(TableCellEditor delegate) {
        this(delegate, false);
    }
    
    /**
     * Creates an <code>AbstractTableCellEditor</code> from the
     * specified <code>TableCellEditor</code>.
     * 
     * @param   delegate    The <code>TableCellEditor</code> to be 
     *                      decorated by this new <code>AbstractTableCellEditor</code>
     *            @param   acceptNullValue if this editor's values accepts a null value or not
     */
    public AbstractTableCellEditor(TableCellEditor delegate, boolean acceptNullValue) {
        // The editor component is created here, during the superclass constructor, so a subclass's
        // createEditorComponent runs before the subclass's own field initializers and constructor
        // body.
        super();
        this.delegate = delegate;
        this.acceptNullValue = acceptNullValue;
        editorComponent = createEditorComponent();
        // An explicit name is kept, and a missing one gets the default "Table.editor".
        if (editorComponent != null && editorComponent.getName() == null) {
            editorComponent.setName("Table.editor");
        }
    }
    
    /**
     * Creates the editor component, which is displayed while the cell 
     * is being edited. 
     */
    public abstract JComponent createEditorComponent();
    /**
     * Returns the editor component of this cell editor
     */
    public JComponent getEditorComponent() {
        return editorComponent;
    }
    /**
     * @see TableCellEditor#getTableCellEditorComponent(
     *      javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // The value is pushed into the component before the border is taken from the delegate, so
        // the editor shows the new cell's value on every call.
        setCellEditorValue(value);
        editorComponent.setBorder(getEditorComponentBorder(table, value, isSelected, row, column));
        return editorComponent;
    }
    protected Border getEditorComponentBorder(JTable table, Object value,
            boolean isSelected, int row, int column) {
        
        Border result = null;
        if (useRendererBorder) {
            // The renderer is asked as if the cell had focus (hasFocus true), so the editor
            // borrows the focused-cell border. The cast fails if that renderer's component is not
            // a JComponent.
            JComponent delegateRenderer = (JComponent) table.getCellRenderer(row, column).getTableCellRendererComponent(
                    table, value, isSelected, true, row, column);
            
            if (delegateRenderer != null) {
                result = delegateRenderer.getBorder();
            }
        } else {
            // Asking the delegate for its component may reset its own editing state. The border of
            // whatever it returns is reused here.
            JComponent delegateEditor = (JComponent) delegate.getTableCellEditorComponent(table, value, isSelected, row, column);                
            if (delegateEditor != null) {
                result = delegateEditor.getBorder();
            }
        }
        // Null when the delegate returns no component, which leaves the editor component without a
        // border.
        return result;
    }
    /**
     * Returns this cell editor's value, that is the current contents of this 
     * table cell. This may be a newly instantiated object or an existing 
     * object being used by this component's model.
     */
    public abstract Object getCellEditorValue();

    /**
     * Sets this table cell editor's current value to that of the specified 
     * <code>Object</code>.
     */
    public abstract void setCellEditorValue(Object value);

    public boolean isCellEditable(EventObject e) {
        if (e instanceof MouseEvent) {
            // With clicksToEdit left at its default of 0, any mouse event starts editing. With 2,
            // a single click is refused and a double click is accepted.
            if (((MouseEvent) e).getClickCount() >= clicksToEdit) {
                return true;
            } else {
                return false;
            }
        } else {
            // Keyboard events, null events and any other non-mouse events always allow editing.
            return true;
        }
    }
    
    /**
     * Stops the cell editor, given that its value 
     * {@link #acceptNullValue accepts} a <code>null</code> value, or if it's 
     * value is not <code>null</code>.
     */
    @Override
    public boolean stopCellEditing() {
        // A null value is refused unless acceptNullValue is set. Editing then stays active and the
        // error border shows the refusal.
        if (getCellEditorValue() != null || acceptNullValue) {
            return super.stopCellEditing();
        } else {
        applyErrorBorder();
        return false;
        }
    }
    protected void applyErrorBorder() {        
        // A look-and-feel colour is used when one is defined, otherwise a fixed red.
        Color color = SyntheticaLookAndFeel.getColor("Synthetica.table.cellEditor.focus.errorColor", null, new Color(0xE70000));
        editorComponent.setBorder(new CellFocusBorder(color));
    }
    /**
     * Specifies the number of clicks needed to start editing.
     * @param count  an int specifying the number of clicks needed to start editing
     * @see #getClicksToEdit
     */
    public void setClicksToEdit(int count) {
        clicksToEdit = count;
    }
    /**
     * Returns the number of clicks needed to start editing.
     *
     * @return the number of clicks needed to start editing
     */
    public int getClicksToEdit() {
        return clicksToEdit;
    }
}
