package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

public class SortModel {
    protected List sortEntries = new ArrayList();

    /**
     * -1 means no limit on the number of sort entries.
     */
    private int maxSortColumns = -1;

    /**
     * At level 0 a new entry is appended as the lowest-priority sort. At level 1 it is inserted
     * first, as the highest priority.
     */
    private int sortLevel = 0;

    private boolean sortingEnabled = true;

    private boolean toggleSortOrder = true;

    private int[] columnIndexes;

    private SortHandler sortHandler;

    /**
     * Returns the column indexes.
     * 
     * @return the column indexes.
     */
    public int[] getColumnIndexes() {
        return columnIndexes;
    }

    /**
     * Sets the column indexes.
     * 
     * @param columnIndexes
     *            the column indexes.
     */
    public void setColumnIndexes(int[] columnIndexes) {
        this.columnIndexes = columnIndexes;
    }

    dx findEntry(int columnIndex) {
        for (Object o : sortEntries) {
            dx entry = (dx) o;
            if (entry.a() != columnIndex) {
                continue;
            }
            return entry;
        }

        return null;
    }

    protected void addEntry(dx entry) {
        // Once the limit is reached, only level 1 adds anything. It inserts at the front and drops
        // the entry that moved past the limit. For example, with a maximum of 2, [A, B] plus C
        // gives [C, A, B] and then [C, A]. Below the limit, a level other than 0 or 1 adds
        // nothing.
        if (getMaxSortColumns() != -1 && sortEntries.size() >= getMaxSortColumns()) {
            if (getSortLevel() == 1) {
                sortEntries.add(0, entry);
                // truncate the exceeded part
                sortEntries.remove(getMaxSortColumns());
            }
        }
        else {
            if (getSortLevel() == 1) {
                sortEntries.add(0, entry);
            }
            else if (getSortLevel() == 0) {
                sortEntries.add(entry);
            }
        }
    }

    /**
     * Remove the sort entry.
     * 
     * @param columnIndex
     *            the column index.
     * @return true if success. false if the column is not sorted.
     */
    public boolean removeEntry(int columnIndex) {
        dx columnEntry = findEntry(columnIndex);
        if (columnEntry == null)
            return false;
        sortEntries.remove(columnEntry);
        return true;
    }

    public boolean flipSort(int columnIndex) {
        dx columnEntry = findEntry(columnIndex);
        if (columnEntry == null) {
            return false;
        }
        columnEntry.c();
        return true;
    }

    /**
     * Updates the sort entry of a table column.
     *
     * @param columnIndex   the index of table column that will be updated in the sort model.
     * @param replaceSort   true to remove all existing sort entries first.
     * @param appendVisible the sort order to set on the entry.
     * @return true if the entry has been added or its sort order has been changed.
     */
    public boolean updateEntry(int columnIndex, boolean replaceSort, boolean appendVisible) {
        // When replaceSort is true, the list is cleared first, so findEntry never finds an entry
        // and the column becomes the only sort.
        if (replaceSort) {
            sortEntries.clear();
        }
        dx columnEntry = findEntry(columnIndex);
        if (columnEntry != null) {
            // An existing entry keeps its position in the list; only its b flag is updated.
            boolean visible = columnEntry.b;
            if (visible != appendVisible) {
                columnEntry.b = appendVisible;
                return true;
            }
            return false;
        }
        else {
            columnEntry = new dx(columnIndex);
        }
        columnEntry.b = appendVisible;
        addEntry(columnEntry);
        return true;
    }

    public boolean isColumnSorted(int columnIndex) {
        return findEntry(columnIndex) != null;
    }

    public boolean isEntryAscending(int columnIndex) {
        dx entry = findEntry(columnIndex);
        if (entry == null) {
            return false;
        }
        return entry.b();
    }

    /**
     * Clears all internal data
     * 
     * @return true if there were entries and they have been removed
     */
    public boolean clearSort() {
        if (!isEmpty()) {
            sortEntries.clear();
            return true;
        }
        else {
            return false;
        }
    }

    protected boolean isEmpty() {
        return sortEntries == null || sortEntries.size() == 0;
    }

    public List getSortEntries() {
        // Callers get a copy, so changing it does not change the model.
        return new ArrayList(sortEntries);
    }

    public void setSortEntries(List sortEntries) {
        // The given list itself becomes the live entry list, and later changes to it affect the
        // model.
        this.sortEntries = sortEntries;
    }

    public int indexOfEntry(int columnIndex) {
        for (int i = 0; i < sortEntries.size(); i++) {
            dx entry = (dx) sortEntries.get(i);
            if (entry.a() == columnIndex) {
                return i;
            }
        }
        return -1;
    }

    public boolean isSortingEnabled() {
        return sortingEnabled;
    }

    public int getSortLevel() {
        return sortLevel;
    }

    public int getMaxSortColumns() {
        return maxSortColumns;
    }

    public SortHandler getSortHandler() {
        return sortHandler;
    }

    public void applySort(int columnIndex, boolean append) {
        // When a handler is set, it receives every request and none of the logic below runs.
        SortHandler handler = getSortHandler();
        if (handler != null) {
            handler.update(columnIndex, append);
            return;
        }

        if (isSortingEnabled()) {
            if (append) {
                // If column is not part of sort then add new sort in ascending mode
                if (!isColumnSorted(columnIndex)) {
                    updateEntry(columnIndex, false, true);
                    return;
                }
                // If column is part of sort in ascending mode then flip it
                if (isEntryAscending(columnIndex)) {
                    flipSort(columnIndex);
                    return;
                }

                // Else column is part of sort and is already in descending mode, so remove from sort
                removeEntry(columnIndex);
                return;
            }
        }

        // Without append, a column cycles from ascending to descending to unsorted, always as the
        // only sort.
        if (!isColumnSorted(columnIndex)) {
            // if not part of sort, then switch to ascending mode and make it
            // the sole sort
            updateEntry(columnIndex, true, true);
            return;
        }

        // If column is part of sort in ascending mode then flip it
        if (isEntryAscending(columnIndex)) {
            flipSort(columnIndex);
            return;
        }

        // Else column is part of sort and is already in descending mode, so clear the sort
        clearSort();
    }
}
