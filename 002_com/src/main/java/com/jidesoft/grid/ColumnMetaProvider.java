package com.jidesoft.grid;

import javax.swing.table.TableModel;

import com.jidesoft.grouper.GrouperKey;

/**
 * A table model that provides more information about its columns.
 *
 */
public interface ColumnMetaProvider extends TableModel {
    /**
     * This is the method used to retrieve the group key for a given column.
     *
     * @param columnIndex the index of a column
     * @return the GrouperKey for that column.
     */
    public GrouperKey getGroupAt(int columnIndex);
}
