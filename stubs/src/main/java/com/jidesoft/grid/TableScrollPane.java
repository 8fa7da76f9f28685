// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.TableScrollPane: a scroll pane
// around a table made by createTable(model, sortable, type); a sortable one is a SortableTable.
package com.jidesoft.grid;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class TableScrollPane extends JScrollPane {
    public static final int MAIN_TABLE = 0;

    private final JTable mainTable;
    private final TableModel model;

    public TableScrollPane(TableModel model) {
        this(model, false);
    }

    public TableScrollPane(TableModel model, boolean sortable) {
        this.model = model;
        mainTable = createTable(model, sortable, MAIN_TABLE);
        setViewportView(mainTable);
    }

    protected JTable createTable(TableModel model, boolean sortable, int type) {
        return sortable ? new SortableTable(model) : new JideTable(model);
    }

    public JTable getMainTable() { return mainTable; }
    public TableModel getTableModel() { return model; }
}
