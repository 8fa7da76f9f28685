package com.jidesoft.grid;

import javax.swing.SwingConstants;
import java.util.ArrayList;
import java.util.List;

public class SortItemSupport {
    protected List<ISortableTableModel.SortItem> sortingColumns = new ArrayList<ISortableTableModel.SortItem>();
    /**
     * The current maximum number of columns being sorted on. -1 means no limit.
     */
    private int maximumSortColumns = -1;
    /**
     * Where new sort items are added: SwingConstants.NORTH adds them to the front of the list, 0 to the end.
     */
    private int sortPriority = 0;
    private boolean multiColumnSortable = true;
    private boolean sortable = true;
    private int[] masterSortColumns;
    private SortOrderHandler sortOrderHandler;

    public int[] getMasterSortColumns() {
        return masterSortColumns;
    }

    public void setMasterSortColumns(int[] masterSortColumns) {
        this.masterSortColumns = masterSortColumns;
    }

    public int getMasterSortColumnIndex(int column) {
        int[] masterSortColumns = getMasterSortColumns();
        if (masterSortColumns != null) {
            for (int i = 0; i < masterSortColumns.length; i++) {
                int c = masterSortColumns[i];
                if (c == column) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Finds the SortItem for the given column.
     *
     * @param column the column index
     * @return the SortItem related to the given column.
     */
    ISortableTableModel.SortItem findSortItem(int column) {
        for (ISortableTableModel.SortItem item : sortingColumns) {
            if (item.getColumn() == column)
                return item;
        }
        return null;
    }

    /**
     * Adds a SortItem into the list of sorted columns, at the front or at the end depending on the sort priority.
     * When the maximum number of sort columns is reached, the item is only added at the front and the last one
     * is dropped.
     *
     * @param item TableModel.SortItem.
     */
    protected void addSortItem(ISortableTableModel.SortItem item) {
        if (getMaximumSortColumns() == -1 || sortingColumns.size() < getMaximumSortColumns()) {
            if (getSortPriority() == SwingConstants.NORTH) {
                sortingColumns.add(0, item);
            }
            else if (getSortPriority() == 0) {
                sortingColumns.add(item);
            }
        }
        else {
            if (getSortPriority() == SwingConstants.NORTH) {
                sortingColumns.add(0, item);
                sortingColumns.remove(getMaximumSortColumns());
            }
        }
    }

    /**
     * Will sort the current table using the column in ascending order.
     *
     * @param column the column to sort on
     * @return true to use specific column to sort; false to unsort this column.
     */
    public boolean sortColumn(int column) {
        return sortColumn(column, false, true);
    }

    /**
     * Will sort on the column in ascending order, optionally clearing out any existing previous sort first.
     *
     * @param column the column to sort on
     * @param clear  whether to clear existing sorted columns
     * @return true to use specific column to sort; false to unsort this column.
     */
    public boolean sortColumn(int column, boolean clear) {
        return sortColumn(column, clear, true);
    }

    public boolean unsortColumn(int column) {
        ISortableTableModel.SortItem item = findSortItem(column);
        if (item == null) return false;
        sortingColumns.remove(item);
        return true;
    }

    /**
     * Will reverse the sort order of the column without changing the order.
     *
     * @param column the column
     * @return true if the column will be reverse sorted.
     */
    public boolean reverseColumnSortOrder(int column) {
        ISortableTableModel.SortItem item = findSortItem(column);
        boolean changed = false;
        if (item != null) {
            item.reverse();
            changed = true;
        }
        return changed;
    }

    /**
     * Sorts the column.  Allows two different types of sorting:  will either add the column to the list of columns
     * being sorted upon or will start a new sort and clear all other sort columns.  This does not actually sort the
     * table, but only marks which columns will be sorted.
     *
     * @param column    the column to sort on
     * @param clear     whether to clear existing sorted columns
     * @param ascending true for ascending; false for descending.
     * @return false if the column is already sorted in the given order; true otherwise.
     */
    public boolean sortColumn(int column, boolean clear, boolean ascending) {
        if (clear) sortingColumns.clear();
        ISortableTableModel.SortItem item = findSortItem(column);
        if (item == null)
            item = new ISortableTableModel.SortItem(column);
        else if (item.ascending == ascending) return false;
        else {
            item.ascending = ascending;
            return true;
        }

        item.ascending = ascending;
        addSortItem(item);

        return true;
    }

    public boolean isColumnSorted(int column) {
        return findSortItem(column) != null;
    }

    public boolean isColumnAscending(int column) {
        ISortableTableModel.SortItem sortingColumn = findSortItem(column);
        boolean ascending = false;
        if (sortingColumn != null) {
            ascending = sortingColumn.isAscending();
        }
        return ascending;
    }

    /**
     * Un-sort all the columns.  This does not re-sort the table.
     */
    public boolean reset() {
        if (isEmpty()) return false;
        sortingColumns.clear();
        return true;
    }

    protected boolean isEmpty() {
        return (sortingColumns == null) || sortingColumns.size() == 0;
    }

    /**
     * Returns the list of Sort columns.
     *
     * @return a copy of the list of sorted column indexes and their sort direction.
     */
    public List<ISortableTableModel.SortItem> getSortingColumns() {
        return new ArrayList<ISortableTableModel.SortItem>(sortingColumns);
    }

    public void setSortingColumns(List<ISortableTableModel.SortItem> sortingColumns) {
        this.sortingColumns = sortingColumns;
    }

    /**
     * Returns the index of the sorted items
     *
     * @param column the column index
     * @return the position of the column in the list of sorted columns, or -1 if it is not sorted.
     */
    public int getColumnSortRank(int column) {
        for (int i = 0; i < sortingColumns.size(); i++) {
            ISortableTableModel.SortItem item = sortingColumns.get(i);
            if (item.getColumn() == column) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns whether to allow sorting multiple columns at once.
     *
     * @return true if allowed to sort multiple columns at once.
     */
    public boolean isMultiColumnSortable() {
        return multiColumnSortable;
    }

    /**
     * Sets whether to allow sorting multiple columns at once.
     *
     * @param sortable whether to allow sorting multiple columns at once
     */
    public void setMultiColumnSortable(boolean sortable) {
        boolean old = multiColumnSortable;
        if (old != sortable) {
            multiColumnSortable = sortable;
        }
    }

    /**
     * Returns whether the data structures are sortable.
     *
     * @return whether the data structures are sortable
     */
    public boolean isSortable() {
        return sortable;
    }

    /**
     * Sets whether the data structures are sortable.
     *
     * @param sortable sort or not
     */
    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /**
     * Returns the sort priority.  SwingConstants.NORTH adds new sort items to the front of the sorted columns;
     * 0, the default, adds them to the end.
     *
     * @return the sort priority
     */
    public int getSortPriority() {
        return sortPriority;
    }

    /**
     * Sets the sort priority.  SwingConstants.NORTH adds new sort items to the front of the sorted columns;
     * 0 adds them to the end.
     *
     * @param sortPriority the sort priority.  Must be SwingConstants.NORTH or 0.
     * @throws IllegalArgumentException when the sort priority is not SwingConstants.NORTH or 0.
     */
    public void setSortPriority(int sortPriority) {
        if ((sortPriority != SwingConstants.NORTH) && (sortPriority != 0)) {
            throw new IllegalArgumentException(invalidPriorityMessage);
        }
        this.sortPriority = sortPriority;
    }

    private static final String invalidPriorityMessage;

    static {
        char[] chars = (
                "\ud859\udc3c\u74f1\ud850\uded5\uc366\ua7f5\ue05e\uf410\u4b0f\u31aa\ubaca\u1faf\u9380\uaff8\u7083\u7df9" +
                        "\u09ea\u9233\uc155\u588d\u0445\u5a6f\ub9d3\u22e8\u64eb\u5179\u2a12\ucd62\ufa7f\u5be1\ucff3\u8491" +
                        "\uc4f5\u1afb\u2775\u5778\u4501\u7181\u17aa\udf9f\u75f8\u0180\u8851\u228f\ueb2c\u9f6b\ub098\ue7c4" +
                        "\ubb5b\udf76\u29bd\u45b3"
        ).toCharArray();
        // each character is XOR-ed with 13 and a key that repeats every 7 characters
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 45;
                    break;
                case 4:
                    key = 115;
                    break;
                case 5:
                    key = 34;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (13 ^ key));
        }
        invalidPriorityMessage = new String(chars).intern();
    }

    /**
     * Maximum number of columns to sort on
     *
     * @return the maximum number of columns, -1 for no limit
     */
    public int getMaximumSortColumns() {
        return maximumSortColumns;
    }

    /**
     * Maximum number of columns to sort on
     *
     * @param maximumSortColumns the maximum number of columns, -1 for no limit
     */
    public void setMaximumSortColumns(int maximumSortColumns) {
        this.maximumSortColumns = maximumSortColumns;
    }

    public SortOrderHandler getSortOrderHandler() {
        return sortOrderHandler;
    }

    public void setSortOrderHandler(SortOrderHandler sortOrderHandler) {
        this.sortOrderHandler = sortOrderHandler;
    }

    /**
     * This method will determine what should be the sort order of the column.
     * For example, when a column is not sorted, click on it once will do ascending sorting.
     * Click on the same column again will toggle the sort order to be descending.
     * Click on it the third time will reset the sort order.
     *
     * @param column      the column index
     * @param multiColumn whether to keep the other sorted columns
     */
    public void toggleSortOrder(int column, boolean multiColumn) {
        // change sort order
        SortOrderHandler sortOrderHandler = getSortOrderHandler();
        if (sortOrderHandler != null) {
            sortOrderHandler.toggleSortOrder(column, multiColumn);
        }
        else {
            if (isMultiColumnSortable() && multiColumn) {
                if (!isColumnSorted(column)) {
                    sortColumn(column, false, true);
                }
                else if (isColumnAscending(column)) {
                    reverseColumnSortOrder(column);
                }
                else {
                    unsortColumn(column);
                }
            }
            else {
                if (!isColumnSorted(column)) {
                    sortColumn(column, true, true);
                }
                else {
                    if (isColumnAscending(column)) {
                        reverseColumnSortOrder(column);
                    }
                    else {
                        reset();
                    }
                }
            }
        }
    }

    /**
     * SortOrderHandler can be used to handle toggling sort order. For example,
     * you can define your own order which is ascending, descending and off.
     */
    public interface SortOrderHandler {
        void toggleSortOrder(int column, boolean multiColumn);
    }
}
