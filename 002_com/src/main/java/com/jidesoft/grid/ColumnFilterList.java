/*
 * Keeps a list of IndexedValue entries, each pairing a column index with a filter value, and
 * answers which filters apply to a given column. Entries are added without a duplicate check, and
 * removal by index scans a copy of the list. The enabled and dirty flags are only stored and
 * returned here.
 */
package com.jidesoft.grid;

import com.jidesoft.filter.Criterion;

import java.util.ArrayList;
import java.util.List;

public class ColumnFilterList {
    /**
     * getItems returns this same list object, so changes made through the returned list are seen
     * by every method here.
     */
    protected List items = new ArrayList();
    protected boolean dirty = false;
    private boolean enabled = true;

    public void addItem(IndexedValue item) {
        this.items.add(item);
    }

    public boolean removeItem(IndexedValue item) {
        return this.items.remove(item);
    }

    /**
     * Removes every entry whose index equals the argument and returns true if at least one was
     * removed. Looping over the array snapshot instead of the live list avoids a
     * ConcurrentModificationException when entries are removed inside the loop.
     */
    public boolean removeItemsForIndex(int index) {
        boolean debug = DebugFlags.debug;
        boolean removed = false;
        IndexedValue[] snapshot = (IndexedValue[])this.items.toArray(new IndexedValue[this.items.size()]);
        int length = snapshot.length;

        for(int i = 0; i < length; ++i) {
            IndexedValue item = snapshot[i];
            if (!debug) {
                int itemIndex = item.index;
                if (debug) {
                    return itemIndex != 0;
                }

                if (itemIndex == index) {
                    this.items.remove(item);
                    removed = true;
                }
            }

            if (debug) {
                break;
            }
        }

        return removed;
    }

    /**
     * Returns true only if there were entries to clear; an empty list gives false.
     */
    public boolean clearItems() {
        int n = this.items.size();
        boolean debug = DebugFlags.debug;
        if (!debug) {
            if (n > 0) {
                this.items.clear();
                return true;
            }

            n = 0;
        }

        return (1 & n) != 0;
    }

    /**
     * Never returns null; a column with no filters gives an empty array.
     */
    public Criterion[] getFilters(int index) {
        List list = this.collectFiltersAt(index);
        boolean debug = DebugFlags.debug;
        if (!debug) {
            if (list == null) {
                return new Criterion[0];
            }
        }

        return (Criterion[])list.toArray(new Criterion[list.size()]);
    }

    /**
     * Keeps the list order, so a column's filters come out in the order they were added.
     */
    List collectFiltersAt(int index) {
        boolean debug = DebugFlags.debug;
        List filters = new ArrayList();

        for(Object element : this.items) {
            IndexedValue item = (IndexedValue) element;
            int itemIndex = item.index;
            if (!debug) {
                if (itemIndex == index) {
                    filters.add(item.value);
                }
            }

            if (debug) {
                break;
            }
        }

        return filters;
    }

    public List getItems() {
        return this.items;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * True when the list exists and holds at least one entry.
     */
    public boolean hasItems() {
        boolean debug = DebugFlags.debug;
        List list = this.items;
        if (!debug) {
            if (list == null) {
                boolean result = false;
                return result;
            }

            list = this.items;
        }

        boolean isEmpty = list.isEmpty();
        boolean result;
        if (debug) {
            result = isEmpty;
            return result;
        }

        if (!isEmpty) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Returns true at the first entry whose value is enabled and whose index is val or a wildcard;
     * entries with disabled values are skipped whatever their index. Example: entries at index 3
     * (enabled) and -1 (disabled) make matchesValue(7) false, while matchesValue(3) is true. Each
     * entry's getValue() must be non-null, or this throws.
     */
    public boolean matchesValue(int val) {
        boolean debug = DebugFlags.debug;
        if (debug || this.hasItems()) {
            for(Object element : this.items) {
                IndexedValue item = (IndexedValue) element;
                boolean itemEnabled = item.getValue().isEnabled();
                if (debug) {
                    return itemEnabled;
                }

                // indices -1 and -2 match every value
                if (!debug && itemEnabled && (debug || item.getIndex() == val || (debug || item.getIndex() == -1 || (debug || item.getIndex() == -2)))) {
                    return true;
                }

                if (debug) {
                    break;
                }
            }
        }

        return false;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
