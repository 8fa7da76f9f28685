package com.jidesoft.list;

import javax.swing.ListModel;

/**
 * A list model whose rows mix group header rows and item rows; group lookups take row indices
 * unless noted.
 */
public interface GroupListModel extends ListModel {
    /**
     * Gets the group the row index belongs to.
     *
     * @param index the row index of the item.
     * @return the group.
     */
    int getGroupIndex(int index);

    /**
     * Gets the first row of the group.
     *
     * @param index the index of the group to query.
     * @return the row index of the first item in the group.
     */
    int getFirstRowOfGroup(int index);

    /**
     * Determines if the row index is a group.
     *
     * @param index the row index.
     * @return true if the row index is a group, otherwise false.
     */
    boolean isGroup(int index);

    /**
     * Gets all the indexes that are groups.
     *
     * @return the indices of all the group rows.
     */
    int[] getGroupIndices();
}
