// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.ContextSensitiveCellEditor: the
// base of JIDE cell editors that convert values with an ObjectConverter under a ConverterContext
// and know their value type and editor style (editable, not editable, select only...). The static
// flag b is the obfuscator switch the JIDE fragments test; it stays off.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ConverterContextSupport;
import com.jidesoft.converter.ObjectConverter;

import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;

public abstract class ContextSensitiveCellEditor extends AbstractJideCellEditor implements TableCellEditor, ConverterContextSupport {
    public static boolean b;

    public static final int EDITOR_STYLE_NORMAL = 0;
    public static final int EDITOR_STYLE_EDITABLE = 1;
    public static final int EDITOR_STYLE_SELECT_ONLY = 2;
    public static final int EDITOR_STYLE_READ_ONLY = 3;

    /** Border of the editing component inside a cell. */
    public static final javax.swing.border.Border DEFAULT_CELL_EDITOR_BORDER =
            javax.swing.BorderFactory.createEmptyBorder(0, 1, 0, 1);

    private boolean autoStopCellEditing = true;
    private ConverterContext converterContext;
    private ObjectConverter converter;
    private Class<?> type;
    private int editorStyle = EDITOR_STYLE_NORMAL;

    public ConverterContext getConverterContext() { return converterContext; }
    public void setConverterContext(ConverterContext context) { converterContext = context; }
    public ObjectConverter getConverter() { return converter; }
    public void setConverter(ObjectConverter converter) { this.converter = converter; }
    public Class<?> getType() { return type; }
    public void setType(Class<?> type) { this.type = type; }
    public int getEditorStyle() { return editorStyle; }
    public void setEditorStyle(int style) { editorStyle = style; }

    /** Whether editing stops as soon as a value is chosen. */
    public boolean isAutoStopCellEditing() { return autoStopCellEditing; }
    public void setAutoStopCellEditing(boolean b) { autoStopCellEditing = b; }

    public boolean isEditorStyleSupported(int style) {
        return style == EDITOR_STYLE_NORMAL;
    }
}
