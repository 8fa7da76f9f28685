/*
 * Extends JTable so that each cell, not each column class, chooses its renderer and editor. When
 * ContextSensitiveCellEditor.b is false and the model is a ContextSensitiveTableModel, the view
 * column is mapped to a model column. The model then supplies the cell's class and editor context,
 * and CellRendererManager or CellEditorManager looks up the component. Before that component is
 * returned, the model's converter context for the cell is pushed into it if it supports one;
 * otherwise JTable's class-based defaults apply.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ConverterContextSupport;
import com.jidesoft.utils.Lm;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * ContextSensitiveTable is a subclass of JTable which supports ContextSensitive renderer and editor. These renderers and editors can be used
 * to show different info based on the ConverterContext object.
 */
public class ContextSensitiveTable extends JTable {

    public ContextSensitiveTable(TableModel dm) {
        super(dm);
    }

    public ContextSensitiveTable() {
        super();
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        if (!ContextSensitiveCellEditor.b && getModel() instanceof ContextSensitiveTableModel) {
            ContextSensitiveTableModel model = (ContextSensitiveTableModel) getModel();
            // The model's per-cell methods take model indexes, so without this a moved column
            // would be looked up by the wrong column's class and context.
            column = convertColumnIndexToModel(column);
            Class cellClass = model.getCellClassAt(row, column);
            EditorContext editorContext = model.getEditorContextAt(row, column);
            TableCellRenderer renderer = CellRendererManager.getRenderer(cellClass, editorContext);
            if (renderer instanceof ConverterContextSupport) {
                ConverterContext converterContext = model.getConverterContextAt(row, column);
                ((ConverterContextSupport) renderer).setConverterContext(converterContext);
            }
            return renderer;
        }
        else {
            return getDefaultRenderer(getColumnClass(column));
        }
    }

    public TableCellEditor getCellEditor(int row, int column) {
        if (!ContextSensitiveCellEditor.b && getModel() instanceof ContextSensitiveTableModel) {
            ContextSensitiveTableModel model = (ContextSensitiveTableModel) getModel();
            column = convertColumnIndexToModel(column);
            Class cellClass = model.getCellClassAt(row, column);
            EditorContext editorContext = model.getEditorContextAt(row, column);
            // The cast assumes every registered editor is also a TableCellEditor; the manager's
            // fallback, a DefaultCellEditor, is one.
            TableCellEditor editor = (TableCellEditor) CellEditorManager.getEditor(cellClass, editorContext);
            if (editor instanceof ConverterContextSupport) {
                ConverterContext converterContext = model.getConverterContextAt(row, column);
                ((ConverterContextSupport) editor).setConverterContext(converterContext);
            }
            return editor;
        }
        else {
            // Asks the table for the column class here, as getCellRenderer does.
            return getDefaultEditor(getColumnClass(column));
        }
    }

    static Class thisClass;

    static {
        if (!Lm.isGridProductPurchased()) {
            Lm.showInvalidProductMessage((thisClass != null ? thisClass : (thisClass = loadClass("com.jidesoft.grid.ContextSensitiveTable"))).getName(), 4);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an error, so the static initializer needs no
     * throws clause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
