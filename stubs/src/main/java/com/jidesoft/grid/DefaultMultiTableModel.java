// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.DefaultMultiTableModel: a
// DefaultTableModel whose columns can be marked as header, regular or footer columns for a
// TableScrollPane; all columns are regular unless set otherwise.
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

public class DefaultMultiTableModel extends DefaultTableModel {
    public static final int REGULAR_COLUMN = 0;
    public static final int HEADER_COLUMN = 1;
    public static final int FOOTER_COLUMN = 2;

    private final Map<Integer, Integer> columnTypes = new HashMap<Integer, Integer>();

    public DefaultMultiTableModel() {
        super();
    }

    public int getColumnType(int column) {
        Integer t = columnTypes.get(column);
        return t == null ? REGULAR_COLUMN : t;
    }

    public void setColumnType(int column, int type) {
        columnTypes.put(column, type);
    }

    public int getTableIndex(int column) {
        return 0;
    }
}
