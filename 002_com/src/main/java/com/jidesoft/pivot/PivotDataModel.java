/*
 * Contract for the data behind a pivot table: fields are assigned to block, row, column and data
 * roles, then headers and cell values are read, and listeners are told of changes.
 */
package com.jidesoft.pivot;

public interface PivotDataModel {
    Object getCellValue(PivotNode dataField, PivotCell rowCell, PivotCell columnCell);

    Object[] getRowValues(PivotNode dataField);

    ValueTuple[] getRowHeaders();

    ValueTuple[] getColumnHeaders();

    int compare(PivotCell value, PivotCell otherValue, PivotNode dataField);

    void setFields(PivotNode[] blockFields, PivotNode[] rowFields, PivotNode[] columnFields, PivotNode[] dataFields);

    void refresh();

    void addPivotListener(PivotListener listener);

    void removePivotListener(PivotListener listener);

    boolean isSorted();

    void setExpanded(boolean expanded);

    boolean isCollapsed();
}
