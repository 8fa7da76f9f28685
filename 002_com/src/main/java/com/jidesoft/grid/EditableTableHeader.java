/*
 * Table header whose column titles can be edited in place. editCellAt picks an editor for the
 * column (from a wrapped ColumnEditorModel or the default text editor), lays its component over
 * the header cell and listens to the editor. On stop, editingStopped writes the editor value into
 * the column's header value. Stop and cancel both end in removeEditor, which detaches listeners,
 * removes the component and repaints the cell. During an edit, a focus-manager listener ends it
 * when focus leaves the header, and a shared mouse motion listener on the editor components
 * forwards mouse moves to the header.
 */
package com.jidesoft.grid;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.CellValues;
import com.jidesoft.utils.Lm;
import com.jidesoft.utils.Q;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class EditableTableHeader extends SortableTableHeader implements CellEditorListener {
    static {
        try {
            // find the Lm class to see if it has been removed
            if (Lm.class.getDeclaredMethods().length != 26) {
                System.err.println("The Lm class is invalid, exiting ...");
                System.exit(-1);
            }
        }
        catch (Exception e) {
            System.exit(-1);
        }

        if (!Q.zz(4))
            Lm.showInvalidProductMessage(EditableTableHeader.class.getName(), 4);
    }

    /**
     * Value that editingColumn takes when no header cell is being edited; removeEditor resets the
     * column to it.
     */
    public final int NO_INDEX = -1;

    /**
     * isEditing reports true whenever this is non-null; editCellAt sets it after the component is
     * in place and removeEditor clears it.
     */
    protected transient TableCellEditor editingEditor = null;

    /**
     * View index into the column model of the cell being edited, or -1 when idle.
     */
    protected transient int editingColumn = -1;
    protected transient Component editorComponent;
    /**
     * Editor that getCellEditor falls back to when no ColumnEditorModel supplies one for the
     * column.
     */
    protected TableCellEditor defaultEditor;

    /**
     * Created lazily in editCellAt and registered for "permanentFocusOwner" changes; removeEditor
     * and removeNotify unregister it and set it back to null.
     */
    private PropertyChangeListener focusListener = null;
    private boolean editable = false;

    public EditableTableHeader(TableColumnModel cm) {
        super(cm);
        // Installs the delegate registered under EditableTableHeaderUI before the default editor
        // is created.
        updateUI();
        setDefaultEditor(createDefaultEditor());
    }

    @Override
    public String getUIClassID() {
        return "EditableTableHeaderUI";
    }

    /**
     * Overrides super's <code>updateUI</code> to install the UI delegate registered for
     * <code>EditableTableHeaderUI</code>.
     *
     * @see javax.swing.JComponent#updateUI
     */
    @Override
    public void updateUI() {
        // With no look-and-feel entry for this UI class ID, the extension defaults are installed
        // first, so UIManager.getUI can find a delegate.
        if (UIDefaultsLookup.get("EditableTableHeaderUI") == null) {
            LookAndFeelFactory.installJideExtension();
        }
        setUI((TableHeaderUI) UIManager.getUI(this));
    }

    /**
     * Gets the editable flag.
     *
     * @return the editable flag.
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Stops any editing before resizing and repainting the header.
     */
    @Override
    public void resizeAndRepaint() {
        // Stopping first commits any pending edit and, through the editingStopped callback,
        // removes the editor component before the header is laid out again.
        stopEditing();

        super.resizeAndRepaint();
    }

    /**
     * Package-private route to the superclass resize and repaint that skips the stopEditing step,
     * so an edit in progress is left running.
     */
    void resizeAndRepaintSuper() {
        super.resizeAndRepaint();
    }

    public void stopEditing() {
        if (!GridConfig.disabledChecks) {
            if (isEditing()) {
                // A successful stop reaches editingStopped through this header's editor listener,
                // which stores the value and removes the editor.
                getEditingEditor().stopCellEditing();
            }
        }
    }

    public void cancelEditing() {
        if (!GridConfig.disabledChecks) {
            if (!isEditing()) {
                return;
            }
        }
        // The editor's cancel reaches editingCanceled, which removes the editor without touching
        // the header value.
        getEditingEditor().cancelCellEditing();
    }

    /**
     * HeaderTextCellEditor edits String values and binds Escape to cancel.
     */
    protected TableCellEditor createDefaultEditor() {
        return new HeaderTextCellEditor(this, String.class);
    }

    public void setDefaultEditor(TableCellEditor defaultEditor) {
        this.defaultEditor = defaultEditor;
    }

    public TableCellEditor getDefaultEditor() {
        return defaultEditor;
    }

    /**
     * Returns false and changes nothing when the current edit refuses to stop, the column is
     * outside 0..count-1, the column is not editable, no editor is found or the editor rejects the
     * event. With 3 columns, for example, column 3 fails the count test before any editor lookup
     * happens.
     */
    public boolean editCellAt(int column, EventObject e) {
        if (!GridConfig.disabledChecks) {
            if (editingEditor != null && !editingEditor.stopCellEditing()) {
                return false;
            }

            if (column < 0) {
                return false;
            }

            if (column >= getColumnModel().getColumnCount()) {
                return false;
            }

            if (!isCellEditable(column)) {
                return false;
            }
        }

        if (!GridConfig.disabledChecks) {
            // Registered only once per edit session; removeEditor sets it to null, so the next
            // edit registers a new one.
            if (focusListener == null) {
                KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                focusListener = new EditorFocusListener(this, focusManager);
                focusManager.addPropertyChangeListener("permanentFocusOwner", focusListener);
            }
        }

        TableCellEditor editor = getCellEditor(column);
        if (!GridConfig.disabledChecks) {
            if (editor == null) {
                return false;
            }

            if (!editor.isCellEditable(e)) {
                return false;
            }
        }

        // The component gets the header cell rectangle as its bounds and becomes a child of the
        // header, so it paints over the cell.
        editorComponent = prepareEditor(editor, column);
        editorComponent.setBounds(getHeaderRect(column));
        // Adding the listener to the editor and its children forwards mouse moves over the editor
        // to the header.
        installMouseMotionListener(editorComponent);
        add(editorComponent);
        editorComponent.validate();
        if (!GridConfig.disabledChecks) {
            if (isEditingStartable()) {
                editorComponent.requestFocusInWindow();
            }

            // Recording the editor and column is what makes isEditing true; until here a failed
            // check above leaves the header idle.
            setEditingEditor(editor);
            setEditingColumn(column);
            editor.addCellEditorListener(this);
        }

        return true;
    }

    /**
     * Walks the editor component tree with HeaderMouseMotionRemover, then drops the shared
     * listener so the next edit creates a new one.
     */
    private void removeMouseMotionListener(Component editor) {
        if (!GridConfig.disabledChecks) {
            if (mouseMotionListener == null) {
                return;
            }
        }
        CellValues.handleRecursively(editor, new HeaderMouseMotionRemover(this));
        mouseMotionListener = null;
    }

    /**
     * Creates the shared listener on first use, then hands the editor tree to
     * HeaderMouseMotionInstaller, which skips components that already carry it.
     */
    private void installMouseMotionListener(Component editor) {
        if (!GridConfig.disabledChecks) {
            if (mouseMotionListener == null)
                mouseMotionListener = new HeaderMouseMotionAdapter(this);
        }
        CellValues.handleRecursively(editor, new HeaderMouseMotionInstaller(this));
    }

    /**
     * Converts the view index to a model index and asks the ColumnEditorModel that GridUtils finds
     * among the table's wrapped models; when none is found, every column counts as editable.
     */
    public boolean isCellEditable(int index) {
        if (!GridConfig.disabledChecks) {
            int modelIndex = columnModel.getColumn(index).getModelIndex();
            TableModel model = GridUtils.findWrappedModel(getTable().getModel(), ColumnEditorModel.class);
            if (model == null) {
                return true;
            }
            if (!((ColumnEditorModel) model).isEditableAt(modelIndex)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the ColumnEditorModel's editor for the column's model index and falls back to
     * defaultEditor when there is no such model or it returns null.
     */
    public TableCellEditor getCellEditor(int index) {
        if (!GridConfig.disabledChecks) {
            TableCellEditor editor = null;
            int modelIndex = columnModel.getColumn(index).getModelIndex();
            TableModel model = GridUtils.findWrappedModel(getTable().getModel(), ColumnEditorModel.class);
            if (model != null) {
                editor = ((ColumnEditorModel) model).getEditorAt(modelIndex);
            }
            if (editor == null) {
                editor = getDefaultEditor();
            }
            return editor;
        }
        else {
            return ((ColumnEditorModel) GridUtils.findWrappedModel(
                    getTable().getModel(), ColumnEditorModel.class)).getEditorAt(
                    columnModel.getColumn(index).getModelIndex());
        }
    }

    /**
     * Moves this header's CellEditorListener from the old editor to the new one, so stop and
     * cancel events arrive here only from the active editor; passing null just detaches the
     * listener.
     */
    protected void setEditingEditor(TableCellEditor editingEditor) {
        TableCellEditor oldEditor = this.editingEditor;
        this.editingEditor = editingEditor;
        if (!GridConfig.disabledChecks) {
            if (oldEditor != null) {
                oldEditor.removeCellEditorListener(this);
            }

            if (editingEditor != null) {
                editingEditor.addCellEditorListener(this);
            }
        }
    }

    /**
     * The column's current header value is the editor's starting value. Row is passed as -1
     * because the cell is not in any table row, and isSelected is always true.
     */
    public Component prepareEditor(TableCellEditor editor, int index) {
        Object value = columnModel.getColumn(index).getHeaderValue();

        Component comp = editor.getTableCellEditorComponent(getTable(), value, true, -1, index);

        return comp;
    }

    public TableCellEditor getEditingEditor() {
        return editingEditor;
    }

    public Component getEditorComponent() {
        return editorComponent;
    }

    public void setEditingColumn(int editingColumn) {
        this.editingColumn = editingColumn;
    }

    public int getEditingColumn() {
        return editingColumn;
    }

    /**
     * Removes the editor component from this header, detaches the focus listener and repaints the edited header cell.
     */
    public void removeEditor() {
        // The focus listener is unregistered first and unconditionally, even when no edit is
        // active.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(
                "permanentFocusOwner", focusListener);
        focusListener = null;

        TableCellEditor editor = getEditingEditor();

        if (!GridConfig.disabledChecks) {
            if (editor == null) {
                return;
            }
        }

        editor.removeCellEditorListener(this);

        removeMouseMotionListener(editorComponent);

        remove(editorComponent);

        // Read before editingColumn is reset, since after the reset the column is NO_INDEX and has
        // no header rectangle.
        Rectangle cellRect = getHeaderRect(getEditingColumn());

        setEditingEditor((TableCellEditor) null);
        setEditingColumn(NO_INDEX);
        editorComponent = null;

        // Repainting only the former cell lets the header renderer draw the new value where the
        // editor was.
        repaint(cellRect);
    }

    public boolean isEditing() {
        return editingEditor != null;
    }

    /**
     * Invoked when editing is finished. The value is set as the header value of the edited column and the editor is
     * removed.
     *
     * @param e the ChangeEvent describing the change
     * @see #removeEditor
     */
    public void editingStopped(ChangeEvent e) {
        Object value;
        int column;

        if (!GridConfig.disabledChecks) {
            TableCellEditor editor = getEditingEditor();
            if (editor == null) {
                return;
            }

            // The value and column are read before removeEditor clears the editing state.
            value = editor.getCellEditorValue();
            column = getEditingColumn();
            if (column < 0) {// editor was removed
                removeEditor();
                return;
            }
        }
        else {
            value = getEditingEditor().getCellEditorValue();
            column = getEditingColumn();
        }

        // A column removed during the edit leaves an index past the count; then no header value is
        // written, but the editor is still removed.
        if (column < columnModel.getColumnCount())
            columnModel.getColumn(column).setHeaderValue(value);

        removeEditor();
    }

    /**
     * Invoked when editing is canceled. The editor is removed.
     *
     * @param e the ChangeEvent describing the change
     * @see #removeEditor
     */
    public void editingCanceled(ChangeEvent e) {
        removeEditor();
    }

    @Override
    public void removeNotify() {
        // Unregisters the listener from the global focus manager when the header leaves its
        // component hierarchy, so the manager no longer refers to this header.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(
                "permanentFocusOwner", focusListener);
        focusListener = null;
        super.removeNotify();
    }

    /**
     * One instance shared by the installer and remover helpers, which add or remove exactly this
     * listener on the editor components.
     */
    MouseMotionListener mouseMotionListener;

    public boolean isEditingAllowed() {
        return editingAllowed;
    }

    private boolean editingAllowed = true;

    /**
     * If return true, the editor component requests the focus when editing starts. Override this method to change
     * this behavior.
     *
     * @return true if the editor component should request the focus.
     */
    protected boolean isEditingStartable() {
        // Returning false keeps the editor in place without moving keyboard focus to it.
        return true;
    }
}
