// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.AbstractJideCellEditor: the base of
// JIDE's table cell editors. Here it carries the static obfuscator flags the grid fragments test,
// set so that the fragments take their normal path (a present flag token, the default flow).
package com.jidesoft.grid;

import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;

public abstract class AbstractJideCellEditor extends AbstractCellEditor implements TableCellEditor {
    private static final String flag = "";
    private static final boolean alternateFlow = false;
    private static final boolean defaultFlow = true;
    private boolean autoStopCellEditing = true;

    public static String b() {
        return flag;
    }

    public static String getFlag() {
        return flag;
    }

    public static String getControlFlag() {
        return flag;
    }

    public static String getFlowToken() {
        return flag;
    }

    public static boolean isAlternateFlow() {
        return alternateFlow;
    }

    public static boolean isDefaultFlow() {
        return defaultFlow;
    }

    /** Whether a combo box editor stops editing by itself once a value is committed. */
    public boolean isAutoStopCellEditing() {
        return autoStopCellEditing;
    }

    public void setAutoStopCellEditing(boolean autoStopCellEditing) {
        this.autoStopCellEditing = autoStopCellEditing;
    }
}
