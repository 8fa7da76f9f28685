// Stand-in for the commercial JIDE Grids cell editor com.jidesoft.grid.MonthCellEditor: the editor of Calendar cells shown as months, registered under its own context.
package com.jidesoft.grid;

public class MonthCellEditor extends ConverterCellEditor {
    public static final EditorContext CONTEXT = new EditorContext("Month");

    public MonthCellEditor() {
        super(java.util.Calendar.class);
    }
}
