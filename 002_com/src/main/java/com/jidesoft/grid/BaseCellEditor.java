package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ConverterContextSupport;
import com.jidesoft.converter.ObjectConverter;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

/**
 * The base class for each cell editor in the grid package.
 */
public abstract class BaseCellEditor extends GridConfig implements ConverterContextSupport, CellValueListener,
        RowSelectionHandler, TableCellEditor {

    /**
     * An empty border leaving one pixel at the left side.
     */
    public static Border emptyBorder = BorderFactory.createEmptyBorder(0, 1, 0, 0);

    private boolean active = true;

    private ConverterContext editorContext;
    private CellEditorInfo cellContext;
    private Class valueClass;
    private ObjectConverter valueModel;
    /**
     * This holds only values accepted by isRowSelectable, that is 0 or 3.
     */
    private int mode = 0;

    /**
     * Gets the editor context.
     *
     * @return the editor context, or null if this cell editor is not active.
     */
    public ConverterContext getConverterContext() {
        // An inactive editor hides its context and returns null even when one has been set.
        if (!isActive()) {
            return null;
        }
        return editorContext;
    }

    /**
     * Gets the value class.
     *
     * @return the value class. Might be null.
     */
    public Class getType() {
        return valueClass;
    }

    /**
     * Sets the value class.
     *
     * @param valueClass the value class
     */
    public void setType(Class valueClass) {
        this.valueClass = valueClass;
    }

    /**
     * Gets the value model if this cell editor is bound with one.
     *
     * @return the value model. Returns null if it is not bound with a value model.
     */
    public ObjectConverter getValueModel() {
        return valueModel;
    }

    /**
     * Sets the value model.
     *
     * @param valueModel the value model.
     */
    public void setValueModel(ObjectConverter valueModel) {
        this.valueModel = valueModel;
    }

    /**
     * Checks if this cell editor is active.
     *
     * @return true if it is active.
     */
    public boolean isActive() {
        return active;
    }

    public void valueChanged(CellEditorInfo cellContext) {
        this.cellContext = cellContext;
    }

    /**
     * Sets the editor context for this cell editor instance.
     *
     * @param context the editor context.
     */
    public void setConverterContext(ConverterContext context) {
        this.editorContext = context;
    }

    /**
     * Checks whether the given row selection mode is supported. Only the modes 0 and 3 are supported.
     *
     * @param row the row selection mode
     * @return true if the mode is supported.
     */
    public boolean isRowSelectable(int row) {
        // This is true exactly for modes 0 and 3. Once row is set to 1, the bit test always
        // passes, and every other mode returns false.
        if (row == 0 || row == 3) {
            row = 1;
        }
        else {
            return false;
        }
        return (row & 1) != 0;
    }

    /**
     * Sets the row selection mode if it is supported.
     *
     * @param row the row selection mode
     */
    public void setRowSelectable(int row) {
        // An unsupported mode is ignored, so mode keeps its previous value, which starts at 0.
        if (!isRowSelectable(row)) return;
        this.mode = row;
    }

    public int getMode() {
        return mode;
    }
}
