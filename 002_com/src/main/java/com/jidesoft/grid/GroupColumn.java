/*
 * Holds a row and column position, fixed at construction, together with the GroupingTableModel
 * that owns it.
 */
package com.jidesoft.grid;

class GroupColumn {
    public GroupColumn(GroupingTableModel owner, int row, int column) {
        this.owner = owner;
        this.row = row;
        this.column = column;
    }

    final GroupingTableModel owner;
    private int row;
    private int column;

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
