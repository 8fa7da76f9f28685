/*
 * Presents a flat list model in which each group of a GroupableListModel gets its own header row,
 * followed by that group's elements. rebuild() reads the groups and per-row group keys from the
 * source model, records which view rows are headers, and hands the wrapper an index table whose
 * header slots hold -1. A private listener on the source model reruns rebuild() on every data or
 * group change and then fires matching events from this model. Header rows answer getElementAt
 * with their group key, and all other rows are read through the wrapper.
 */
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class GroupedListModel extends AbstractGroupListModel implements ListModelWrapper {
    protected DefaultListModelWrapper _wrapper;
    /**
     * Group key to its elements, in the order groups were first met. It is rebuilt from scratch on
     * every change.
     */
    protected Map<Object, List> _groups;
    /**
     * View row of each header to its group key. Keys are inserted in increasing row order, so
     * iterating keySet() yields ascending rows, which the header searches below depend on.
     */
    protected Map<Integer, Object> _headers;
    private ModelChangeListener listener = new ModelChangeListener();

    public GroupedListModel(GroupableListModel model) {
        _wrapper = new DefaultListModelWrapper();
        setActualModel(model);
    }

    public void setActualModel(ListModel model) {
        // Detach from the previous source first, or it would keep triggering rebuilds of this
        // model after being replaced.
        if (_wrapper.getActualModel() != null) {
            _wrapper.getActualModel().removeListDataListener(listener);
            if (_wrapper.getActualModel() instanceof GroupableListModel) {
                ((GroupableListModel) _wrapper.getActualModel()).removeListGroupChangeListener(listener);
            }
        }
        _wrapper.setActualModel(model);
        if (model != null) {
            model.addListDataListener(listener);
            if (model instanceof GroupableListModel) {
                ((GroupableListModel) model).addListGroupChangeListener(listener);
            }
        }
        rebuild();
    }

    public ListModel getActualModel() {
        return _wrapper.getActualModel();
    }

    /**
     * Example: getGroups() returns [A, B] and rows 0, 1, 2 are in groups A, B, A. This gives
     * indexes [-1, 0, 2, -1, 1] and _headers {0=A, 3=B}.
     */
    private void rebuild() {
        if (_groups == null) {
            _groups = new LinkedHashMap<Object, List>();
        } else {
            _groups.clear();
        }
        if (_headers == null) {
            _headers = new LinkedHashMap<Integer, Object>();
        } else {
            _headers.clear();
        }
        ListModel model = _wrapper.getActualModel();
        // With a source that cannot group, both maps stay empty and the index table is not
        // replaced.
        if (!(model instanceof GroupableListModel)) {
            return;
        }
        GroupableListModel pmodel = (GroupableListModel) model;

        Object[] groups = pmodel.getGroups();
        Map<Object, List<Integer>> headerRows = new LinkedHashMap<Object, List<Integer>>();
        if (groups != null) {
            for (Object group : groups) {
                _groups.put(group, new ArrayList());
                // Seeding from getGroups() fixes the header order and gives empty groups a header
                // too. Groups met only in the rows are appended after them.
                headerRows.put(group, new ArrayList<Integer>()); // put here even if the group has no values
            }
        }
        for (int i = 0; i < pmodel.getSize(); i++) {
            Object group = pmodel.getGroupAt(i);
            if (_groups.get(group) == null) {
                List elements = new ArrayList();
                _groups.put(group, elements);
            }
            _groups.get(group).add(pmodel.getElementAt(i));
            List<Integer> headers = headerRows.get(group);
            if (headers == null) {
                headers = new ArrayList<Integer>();
                headerRows.put(group, headers);
            }
            headers.add(i);
        }
        // _groups and headerRows always end with the same keys, so this size is rows plus one slot
        // per header.
        int indexes[] = new int[pmodel.getSize() + _groups.size()]; // include headers
        int index = 0;
        for (Map.Entry<Object, List<Integer>> entry : headerRows.entrySet()) {
            _headers.put(index, entry.getKey());
            indexes[index] = -1;
            index++;
            for (Integer headerRow : entry.getValue()) {
                indexes[index] = headerRow;
                index++;
            }
        }
        _wrapper.setIndexes(indexes);
    }

    public Object getElementAt(int index) {
        if (isGroupRow(index)) {
            return _headers.get(index);
        } else {
            return _wrapper.getElementAt(index);
        }
    }

    public int getSize() {
        return _wrapper.getSize();
    }

    @Override
    public int getGroupRowIndex(int index) {
        if (isGroupRow(index)) {
            return index;
        }
        else {
            int result = -1;
            Set<Integer> headers = _headers.keySet();
            for (int header : headers) {
                if (header > index)
                    break;
                result = header;
            }

            return result;
        }
    }

    @Override
    public int getNextGroupRowIndex(int index) {
        if (index < 0 || index >= getSize())
            throw new IllegalArgumentException(outOfRangeMessage(index));

        Set<Integer> headers = _headers.keySet();
        for (int header : headers) {
            if (header > index) {
                return header;
            }
        }
        return getSize();
    }

    public boolean isGroupRow(int index) {
        if (index < 0 || index >= getSize()) {
            return false;
        }
        return _headers.containsKey(index);
    }

    @Override
    public int[] getGroupCellIndices() {
        int[] groupRowIndecies = new int[_headers.size()];
        int i = 0;
        for (int index : _headers.keySet()) {
            groupRowIndecies[i] = index;
            i++;
        }
        return groupRowIndecies;
    }

    private String outOfRangeMessage(int index) {
        return String.format("index must be between 0(inclusive) && size(%d, exclusive), but it is %d", getSize(), index);
    }

    public int getActualIndexAt(int index) {
        return _wrapper.getActualIndexAt(index);
    }

    public int getIndexAt(int index) {
        return _wrapper.getIndexAt(index);
    }

    public int[] getIndexes() {
        return _wrapper.getIndexes();
    }

    /**
     * The index table is derived by rebuild(), so outside changes to it are refused.
     */
    public void setIndexes(int[] indexes) {
        throw new UnsupportedOperationException("setIndexes(int[]) is not supported");
    }

    private class ModelChangeListener implements ListGroupChangeListener, ListDataListener {
        @Override
        public void groupChanged(ListGroupChangeEvent e) {
            rebuild();
            // A regrouping can move any row, so the whole list is reported as changed.
            fireContentsChanged(GroupedListModel.this, 0, getSize());
        }

        @Override
        public void contentsChanged(ListDataEvent e) {
            rebuild();
            fireContentsChanged(GroupedListModel.this, findFirstChangedIndex(e), findLastChangedIndex(e));
        }

        @Override
        public void intervalAdded(ListDataEvent e) {
            rebuild();
            fireIntervalAdded(GroupedListModel.this, findFirstChangedIndex(e), findLastChangedIndex(e));
        }

        @Override
        public void intervalRemoved(ListDataEvent e) {
            // Positions are read before rebuild() replaces the index table, while the removed rows
            // are still mapped.
            List<Integer> indecies = new ArrayList<Integer>();
            for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
                indecies.add(_wrapper.getIndexAt(i));
            }
            rebuild();
            Integer[] indNumbers = indecies.toArray(new Integer[indecies.size()]);
            // Sorted positions are walked from highest to lowest and merged into contiguous runs,
            // and each run is fired separately. For example, [5, 6, 9] fires 9..9 and then 5..6.
            Arrays.sort(indNumbers);
            int idxStart = -1, idxEnd = -1;
            for (int i = indNumbers.length - 1; i >= 0; i--) {
                if (idxStart == -1) {
                    idxStart = idxEnd = indNumbers[indNumbers.length - 1];
                }
                else {
                    if (indNumbers[i] != idxStart - 1) {
                        fireIntervalRemoved(GroupedListModel.this, idxStart, idxEnd);
                        idxStart = idxEnd = indNumbers[i];
                    }
                    else {
                        idxStart = indNumbers[i];
                    }
                }
            }
            if (idxEnd != -1) {
                fireIntervalRemoved(GroupedListModel.this, idxStart, idxEnd);
            }
        }

        /**
         * Takes the smallest mapped position above 0 in the event range. If none is found, it
         * falls back to the last row, or to 0 for an empty list.
         */
        private int findFirstChangedIndex(ListDataEvent e) {
            int index0 = Math.min(e.getIndex0(), e.getIndex1());
            int index1 = Math.max(e.getIndex0(), e.getIndex1());
            int newIndex = getSize() > 0 ? getSize() - 1 : 0;
            for (int i = index0; i <= index1; i++) {
                int index = _wrapper.getIndexAt(i);
                if (index > 0) {
                    newIndex = Math.min(newIndex, index);
                }
            }
            return newIndex;
        }

        /**
         * Takes the largest mapped position above 0 in the event range, defaulting to 0.
         */
        private int findLastChangedIndex(ListDataEvent e) {
            int index0 = Math.min(e.getIndex0(), e.getIndex1());
            int index1 = Math.max(e.getIndex0(), e.getIndex1());
            int newIndex = 0;
            for (int i = index0; i <= index1; i++) {
                int index = _wrapper.getIndexAt(i);
                if (index > 0) {
                    newIndex = Math.max(newIndex, index);
                }
            }
            return newIndex;
        }
    }
}
