/*
 * Identifies one column of a given TableModel as a value, so it can serve as a map key or a set
 * member. Two instances are equal when their models are equal and their column indexes match, and
 * hashCode combines the same two fields.
 */
package com.daltevex.data.table.column;

import javax.swing.table.TableModel;

public class TableColumn2 {
    private final TableModel tableModel;
    private final int column;

    public TableColumn2(TableModel tableModel, int column) {
        this.tableModel = tableModel;
        this.column = column;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final TableColumn2 column2 = (TableColumn2) o;

        // With assertions enabled, comparing columns from unequal models throws AssertionError
        // instead of returning false.
        assert tableModel.equals(column2.tableModel) : tableModel + " != " + column2.tableModel;

        if (column != column2.column) return false;
        if (tableModel != null ? !tableModel.equals(column2.tableModel) : column2.tableModel != null) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = (tableModel != null ? tableModel.hashCode() : 0);
        result = 31 * result + column;
        return result;
    }

    public String toString() {
        return "Column{" +
                "tableModel=" + tableModel +
                ", column=" + column +
                '}';
    }
}
