// Stand-in for the commercial JIDE class com.jidesoft.list.FilterableListModel: a ListModelWrapper
// that shows the rows of an actual ListModel that pass all its enabled filters.
package com.jidesoft.list;

import com.jidesoft.filter.Filter;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import java.util.ArrayList;
import java.util.List;

public class FilterableListModel extends AbstractListModel implements ListModelWrapper, ListDataListener {
    protected ListModel actualModel;
    private final List<Filter> filters = new ArrayList<>();
    private int[] indexes = new int[0];

    public FilterableListModel() {
    }

    public FilterableListModel(ListModel actualModel) {
        setActualModel(actualModel);
    }

    public void setActualModel(ListModel actualModel) {
        if (this.actualModel != null) {
            this.actualModel.removeListDataListener(this);
        }
        this.actualModel = actualModel;
        if (actualModel != null) {
            actualModel.addListDataListener(this);
        }
        refresh();
    }

    public ListModel getActualModel() {
        return actualModel;
    }

    public void addFilter(Filter filter) {
        filters.add(filter);
    }

    public void removeFilter(Filter filter) {
        filters.remove(filter);
    }

    public void clearFilters() {
        filters.clear();
    }

    /** Filters the actual model again and tells the listeners. */
    public void refresh() {
        int[] old = indexes;
        List<Integer> shown = new ArrayList<>();
        int size = actualModel == null ? 0 : actualModel.getSize();
        for (int i = 0; i < size; i++) {
            Object value = actualModel.getElementAt(i);
            boolean out = false;
            for (Filter filter : filters) {
                if (filter.isEnabled() && filter.isValueFiltered(value)) {
                    out = true;
                    break;
                }
            }
            if (!out) {
                shown.add(i);
            }
        }
        indexes = shown.stream().mapToInt(Integer::intValue).toArray();
        fireEvents(old, indexes);
    }

    /** Tells the listeners that the rows shown changed from the old index mapping to the new one. */
    public void fireEvents(int[] oldIndexes, int[] newIndexes) {
        int max = Math.max(oldIndexes.length, newIndexes.length);
        if (max > 0) {
            fireContentsChanged(this, 0, max - 1);
        }
    }

    public int getSize() {
        return indexes.length;
    }

    public Object getElementAt(int index) {
        return actualModel.getElementAt(indexes[index]);
    }

    public int getActualIndexAt(int index) {
        return index >= 0 && index < indexes.length ? indexes[index] : -1;
    }

    public int getIndexAt(int actualIndex) {
        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i] == actualIndex) {
                return i;
            }
        }
        return -1;
    }

    public int[] getIndexes() {
        return indexes.clone();
    }

    public void intervalAdded(ListDataEvent e) {
        refresh();
    }

    public void intervalRemoved(ListDataEvent e) {
        refresh();
    }

    public void contentsChanged(ListDataEvent e) {
        refresh();
    }
}
