package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * Support class for ISortableTableModel
 * <p>
 * This class supports sorting through multiple columns. It allows developers to
 * set the sorting columns and orders and change them as the user's sort.
 * There are also three attributes regarding to the sorting. You can either
 * allow user to sort on multiple columns or not; you can decide the sort
 * priority of this column or not; you can also decide if this column can be
 * sort or not.
 * <p>
 * For ISortableTableModel to support multiple column sort,
 * the most important thing is to determine the maximum sort columns you will allow.
 * By default, it will allow to sort as many columns as ISortableTableModel can handle.
 */
public class SortItemSupport {

    private static final String sortPriorityMessage;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // Decodes the obfuscated message in place.
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 24;
                    break;
                case 4:
                    key = 52;
                    break;
                case 5:
                    key = 94;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (42 ^ key));
            index++;
        } while (index < chars.length);
        sortPriorityMessage = new String(chars).intern();
    }

    /*
     * The sorted columns, ordered by significance to the sort.
     */
    protected List<ISortableTableModel.SortItem> sortItems = new ArrayList<ISortableTableModel.SortItem>();

    private int maximumSortColumns = -1;
    private int sortPriority = 0;

    /**
     * Determines whether the object allows multiple columns to be sort or only one column. By default is true which
     * means allow multi column sorting. You can change it to false to only sort one column at a time like normal sort.
     */
    private boolean multiColumnSortable = true;

    /**
     * Tells whether the details of this object can be sorted.
     */
    private boolean sortable = true;

    /**
     * The master sort columns.
     */
    private int[] masterSortColumns;

    /**
     * The sort order handler.
     */
    private SortOrderHandler sortOrderHandler;
    
    public static interface SortOrderHandler {
    	public void toggleSortOrder(int column, boolean multi);
    }

    /**
     * Gets the master sort columns.
     *
     * @return the master sort columns. It may be null.
     */
    public int[] getMasterSortColumns() {
        return masterSortColumns;
    }

    /**
     * Sets the master sort columns.
     *
     * @param masterSortColumns the master sort columns.
     */
    public void setMasterSortColumns(int[] masterSortColumns) {
        this.masterSortColumns = masterSortColumns;
    }

    /**
     * Gets the index of the master sort column.
     *
     * @param columnIndex the column index.
     * @return the master sort column index. Returns -1 if the specified column is not in the list of the
     *         master sort columns.
     */
    public int getMasterSortColumnIndex(int columnIndex) {
        int[] masterSortColumns = getMasterSortColumns();
        if (masterSortColumns != null) {
            for (int i = 0; i < masterSortColumns.length; i++) {
                if (masterSortColumns[i] == columnIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    ISortableTableModel.SortItem getSortItem(int colIndex) {
        for (ISortableTableModel.SortItem itemPair : sortItems) {
            if (itemPair.getColumn() == colIndex) {
                return itemPair;
            }
        }
        return null;
    }

    /**
     * Adds the sort item into the list of sorted columns. A sort priority of 1 puts it first, a sort priority of 0
     * puts it last. When the maximum number of sort columns is reached, only an item with sort priority 1 is added
     * and the item beyond the maximum is dropped.
     *
     * @param sortItem The SortItem object being added.
     */
    protected void addSortItem(ISortableTableModel.SortItem sortItem) {
        if (getMaximumSortColumns() == -1 || (sortItems.size() < getMaximumSortColumns())) {
            if (getSortPriority() == 1) {
                sortItems.add(0, sortItem);
            }
            else if (getSortPriority() == 0) {
                sortItems.add(sortItem);
            }
        }
        else if (getSortPriority() == 1) {
            sortItems.add(0, sortItem);
            sortItems.remove(getMaximumSortColumns());
        }
    }

    /**
     * Sorts the column.
     * <p> This method does the same thing as calling <code>sortColumn(colIndex, false, true)</code>. If multi column sorting
     * is not allowed, please don't call this method. Use {@link #sortColumn(int, boolean, boolean)}method instead and
     * set <code>reset</code> to true. If multi column sorting is allowed, you may still invoke this method and
     * manage if <code>reset</code>is true or false based on the situation.
     *
     * @param colIndex the column index.
     * @return true if sorting succeed. If the column you wanted to sort is already sorted before same result will be
     *         returned.
     * @see #sortColumn(int, boolean, boolean)
     */
    public boolean sortColumn(int colIndex) {
        return sortColumn(colIndex, false, true);
    }

    /**
     * Sorts the column.
     * <p/>
     * This method does the same thing as calling <code>sortColumn(colIndex, newSort, true)</code>.
     *
     * @param colIndex the column index.
     * @param newSort  indicates if we want to change to a new sort. If it is true, we will clear the previous order and
     *                 add the current column index and specified ascending.
     * @return true if sorting succeed. If the column you wanted to sort is already sorted before same result will be
     *         returned.
     * @see #sortColumn(int, boolean, boolean)
     */
    public boolean sortColumn(int colIndex, boolean newSort) {
        return sortColumn(colIndex, newSort, true);
    }

    /**
     * Unsorts the column.
     *
     * @param colIndex the index of the column.
     * @return true if the column was sorted and is removed from the sort order, false if it was not sorted.
     */
    public boolean unsortColumn(int colIndex) {
        ISortableTableModel.SortItem itemPair = getSortItem(colIndex);
        if (itemPair == null) {
            return false;
        }
        sortItems.remove(itemPair);
        return true;
    }

    /**
     * Sorts the column.
     * <p> If <code>newSort</code> is true, previous order will be cleared and the colIndex column will be added. This
     * is similar to normal sorting where you can only sort one column at a time.
     * <p> If the column is not sorted yet, it is added according to the sort priority. If it is already sorted, only
     * its order is changed.
     *
     * @param colIndex  the index of the column.
     * @param newSort   indicates if we want to clear the previous sort order.
     * @param ascending true to sort in ascending order, false to sort in descending order.
     * @return true if this column is added or its order is changed. Return false if this column is already sorted in
     *         the specified order, thus nothing is changed.
     */
    public boolean sortColumn(int colIndex, boolean newSort, boolean ascending) {
        if (newSort) {
            sortItems.clear();
        }
        ISortableTableModel.SortItem itemPair = getSortItem(colIndex);
        if (itemPair != null) {
            if (itemPair.ascending == ascending) {
                return false;
            }
            itemPair.ascending = ascending;
            return true;
        }
        itemPair = new ISortableTableModel.SortItem(colIndex);
        itemPair.ascending = ascending;
        addSortItem(itemPair);
        return true;
    }

    /**
     * Checks if the column contains at least one sort item.
     *
     * @param colIndex the column index.
     * @return true if the column is in the sort chain.
     */
    public boolean isColumnSorted(int colIndex) {
        return getSortItem(colIndex) != null;
    }

    /**
     * Checks if the column is in ascending or descending sort order.
     *
     * @param colIndex the column index.
     * @return true if the column is in the sort chain and in ascending order.
     */
    public boolean isColumnAscending(int colIndex) {
        ISortableTableModel.SortItem itemPair = getSortItem(colIndex);
        if (itemPair != null && itemPair.isAscending()) {
            return true;
        }
        return false;
    }

    /**
     * Resets the sort order. All information stored in <code>order</code> will be cleared.
     *
     * @return true if reset is successful. If the method is called but no column is sorted, we will not reset any and
     *         return false;
     */
    public boolean reset() {
        if (!isSortItemsEmpty()) {
            sortItems.clear();
            return true;
        }
        else {
            return false;
        }
    }

    protected boolean isSortItemsEmpty() {
        return sortItems == null || sortItems.size() == 0;
    }

    /**
     * Gets the registered list of the sorting columns. Each sorting column can be used to retrieve the column
     * index and the sorting order.
     *
     * @return the list of sorting columns.
     */
    public List<ISortableTableModel.SortItem> getSortingColumns() {
        return new ArrayList<ISortableTableModel.SortItem>(sortItems);
    }

    /**
     * Registers list of the sorting columns.
     *
     * @param orderList list of sorting columns.
     */
    public void setSortingColumns(List<ISortableTableModel.SortItem> orderList) {
        sortItems = orderList;
    }

    public int getColumnSortRank(int col) {
        for (int i = 0; i < sortItems.size(); i++) {
            ISortableTableModel.SortItem item = sortItems.get(i);
            if (item.getColumn() == col) {
                return i;
            }
        }

        return -1;
    }

    public boolean isMultiColumnSortable() {
        return multiColumnSortable;
    }

    public void setMultiColumnSortable(boolean multiColumnSortable) {
        if (this.multiColumnSortable != multiColumnSortable) {
            this.multiColumnSortable = multiColumnSortable;
        }
    }

    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public int getSortPriority() {
        return sortPriority;
    }

    /**
     * Sets the sort priority. Only 0 and 1 are accepted.
     *
     * @param sortPriority the sort priority.
     */
    public void setSortPriority(int sortPriority) {
        if (sortPriority != 1 && sortPriority != 0) {
            throw new IllegalArgumentException(sortPriorityMessage);
        }
        else {
            this.sortPriority = sortPriority;
        }
    }

    public int getMaximumSortColumns() {
        return maximumSortColumns;
    }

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
	 * Toggle Sort Order in terms of isMultiColumnSortable, maximumSortColumns, sortItems, etc..
	 */
	public void toggleSortOrder(int column, boolean multi) {
        SortOrderHandler handler = this.getSortOrderHandler();
        if (handler != null) {
        	handler.toggleSortOrder(column, multi);
        } else if (isMultiColumnSortable() && multi) {
            if (!isColumnSorted(column)) {
                sortColumn(column, false);
            }
            else {
                boolean asc = isColumnAscending(column);
                if (asc) {
                    reverseColumnSortOrder(column);
                }
                else {
                    unsortColumn(column);
                }
            }
        }
        else {
            if (!isColumnSorted(column)) {
                sortColumn(column, true);
            }
            else {
                boolean asc = isColumnAscending(column);
                if (asc) {
                    reverseColumnSortOrder(column);
                }
                else {
                    reset();
                }
            }
        }
    }

    /**
     * Reverses the sort order for this column.
     *
     * @param colIndex the index of the column.
     * @return true if the column's sort order is reversed. If we cannot find the specified column, false will be
     *         returned.
     * @see #sortColumn(int, boolean)
     */
    public boolean reverseColumnSortOrder(int colIndex) {
        ISortableTableModel.SortItem itemPair = getSortItem(colIndex);
        if (itemPair == null) {
            return false;
        }
        itemPair.a();
        return true;
    }

}
