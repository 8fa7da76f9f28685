/*
 * Presents a grouped view of a GroupableListModel by placing a header row before each group's
 * items, so items of one group are contiguous even when they are scattered in the source. update()
 * rebuilds the group map, the header map and an index array handed to _wrapper, in which -1 marks
 * a header slot and other entries are source indexes. Item lookups and index translation go
 * through _wrapper, while header rows are answered from _headers. An inner listener on the source
 * model calls update() on every change and then re-fires the change in view coordinates.
 */
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class GroupableListModelWrapper extends AbstractGroupListModel implements ListModelWrapper {
    /**
     * Filled with the current view size first and the offending index second.
     */
    private static final String FORMAT = "index must be between 0(inclusive) && size(%d, exclusive), but it is %d";
    /**
     * The wrapper internal data model.
     */
    protected DefaultListModelWrapper _wrapper;
    /**
     * The items indexed by groups.
     */
    protected Map<Object, List> _groups;
    /**
     * Group's index mapping.
     * <p/>
     * Key is group's index; value is group's value
     */
    protected Map<Integer, Object> _headers;

    /**
     * The listener that handle Groupable/DataList related events.
     */
    private ListGroupChangeHandler _listener = new ListGroupChangeHandler();

    /**
     * Creates a grouping wrapper for a grouping data model.
     *
     * @param model the grouping data model.
     */
    public GroupableListModelWrapper(GroupableListModel model) {
        _wrapper = new DefaultListModelWrapper();
        // Runs update(), so _groups and _headers are never null after construction.
        setActualModel(model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setActualModel(ListModel model) {
        // The listener is removed from the old model before the swap, so events from that model
        // can no longer call update() on this wrapper.
        ListModel actualModel = _wrapper.getActualModel();

        if (actualModel != null) {
            if (actualModel instanceof GroupableListModel)
                ((GroupableListModel) actualModel).removeListGroupChangeListener(_listener);

            actualModel.removeListDataListener(_listener);
        }

        _wrapper.setActualModel(model);

        if (model != null) {
            if (model instanceof GroupableListModel)
                ((GroupableListModel) model).addListGroupChangeListener(_listener);

            model.addListDataListener(_listener);
        }

        // The grouping is rebuilt right away, so the view matches the new model before any event
        // arrives.
        update();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ListModel getActualModel() {
        return _wrapper.getActualModel();
    }

    /**
     * Updates the wrapper internal data model regard the updated one.
     */
    private void update() {
        if (_groups == null) _groups = new LinkedHashMap<Object, List>();
        else _groups.clear();

        if (_headers == null) _headers = new LinkedHashMap<Integer, Object>();
        else _headers.clear();

        ListModel actualModel = _wrapper.getActualModel();

        // A model that is not groupable leaves both maps empty, and the index array on _wrapper is
        // not replaced.
        if (!(actualModel instanceof GroupableListModel))
            return;

        GroupableListModel model = (GroupableListModel) actualModel;
        Object[] groups = model.getGroups();
        Map<Object, List<Integer>> indexGroups = new LinkedHashMap<Object, List<Integer>>();

        // Groups from getGroups() are seeded first, so they keep that order and still get a header
        // when they hold no items; groups met only through getGroupAt are appended in order of
        // first occurrence.
        if (groups != null) {
            for (Object group : groups) {
                _groups.put(group, new ArrayList());
                indexGroups.put(group, new ArrayList<Integer>());
            }
        }

        for (int i = 0; i < model.getSize(); i++) {
            Object group = model.getGroupAt(i);
            List items = _groups.get(group);

            if (items == null) {
                items = new ArrayList();
                _groups.put(group, items);
            }

            items.add(model.getElementAt(i));

            List<Integer> indexes = indexGroups.get(group);

            if(indexes == null){
                indexes = new ArrayList<Integer>();
                indexGroups.put(group, indexes);
            }

            indexes.add(i);
        }

        // One slot per item plus one header slot per group. Example: a(G1), b(G2), c(G1) with
        // groups [G1, G2] gives [-1, 0, 2, -1, 1] and headers {0: G1, 3: G2}, for a view size of
        // 5.
        int[] indexes = new int[model.getSize() + _groups.size()];
        int index = 0;

        for (Map.Entry<Object, List<Integer>> entry : indexGroups.entrySet()) {
            _headers.put(index, entry.getKey());
            indexes[index++] = -1;

            for (Integer i : entry.getValue()) {
                indexes[index++] = i;
            }
        }

        _wrapper.setIndexes(indexes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getElementAt(int index) {
        // Header rows return the group object itself; all other rows are delegated to _wrapper,
        // which holds the index array built by update().
        if (!isGroupRow(index)) return _wrapper.getElementAt(index);
        return _headers.get(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSize() {
        return _wrapper.getSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getGroupRowIndex(int index) {
        if (isGroupRow(index))
            return index;

        int previousIndex = -1;

        // Header keys were inserted in increasing order, so this finds the last header at or
        // before index, or -1 if there is none. With headers {0, 3}, index 4 gives 3.
        for (Integer i : _headers.keySet()) {
            if (i > index)
                break;

            previousIndex = i;
        }

        return previousIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNextGroupRowIndex(int index) {
        int size = getSize();

        if (0 <= index && index < size) {
            // Returns the first header after index, or the view size when no group follows; with
            // headers {0, 3} and size 5, index 1 gives 3 and index 4 gives 5.
            for (Integer i : _headers.keySet()) {
                if (i > index)
                    return i;
            }

            return size;
        }

        throw new IllegalArgumentException(indexOutOfRangeMessage(index));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isGroupRow(int index) {
        return 0 <= index && index < getSize() && _headers.containsKey(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int[] getGroupCellIndices() {
        int[] indices = new int[_headers.size()];
        int index = 0;

        // Indices come out in ascending view order, the order of insertion into _headers.
        for (int i : _headers.keySet()) {
            indices[index++] = i;
        }

        return indices;
    }

    /**
     * Generates the index out of range message.
     *
     * @param index The index.
     * @return The index out of range message.
     */
    private String indexOutOfRangeMessage(int index) {
        return String.format(FORMAT, getSize(), index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getActualIndexAt(int index) {
        return _wrapper.getActualIndexAt(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getIndexAt(int index) {
        return _wrapper.getIndexAt(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int[] getIndexes() {
        return _wrapper.getIndexes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setIndexes(int[] indexes) {
        // The index array is derived from the model's groups in update(), so it cannot be set from
        // outside.
        throw new UnsupportedOperationException("setIndexes(int[]) is not supported");
    }

    /**
     * A listener that listens to {@link ListGroupChangeEvent} and
     * {@link ListDataEvent}.
     */
    private class ListGroupChangeHandler implements ListGroupChangeListener, ListDataListener {
        /**
         * {@inheritDoc}
         */
        @Override
        public void groupChanged(ListGroupChangeEvent e) {
            update();
            fireContentsChanged(GroupableListModelWrapper.this, 0, getSize());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void contentsChanged(ListDataEvent e) {
            update();
            int index0 = getIndex0(e);
            int index1 = getIndex1(e);

            fireContentsChanged(GroupableListModelWrapper.this, index0, index1);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void intervalAdded(ListDataEvent e) {
            update();
            int index0 = getIndex0(e);
            int index1 = getIndex1(e);

            fireIntervalAdded(GroupableListModelWrapper.this, index0, index1);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void intervalRemoved(ListDataEvent e) {
            List<Integer> indexes = new ArrayList<Integer>();

            // Event indexes are converted to view positions before update(), while the old mapping
            // still describes the removed rows.
            for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
                indexes.add(_wrapper.getIndexAt(i));
            }

            // Header rows whose group disappears with the removed items are removed as well.
            Map<Integer, Object> oldHeaders = new LinkedHashMap<Integer, Object>(_headers);
            update();

            for (Map.Entry<Integer, Object> header : oldHeaders.entrySet()) {
                // An old header whose group no longer exists after the rebuild is counted as
                // removed too, at its old view position.
                if (!_headers.containsValue(header.getValue()))
                    indexes.add(header.getKey());
            }
            Integer[] indexArray = indexes.toArray(new Integer[indexes.size()]);
            Arrays.sort(indexArray);

            int start = -1, end = -1;

            // Sorted positions are walked from the highest down, merging consecutive runs and
            // firing the higher runs first, so each removal does not shift the lower positions
            // still to be reported. Example: [1, 2, 5] fires (5, 5) and then (1, 2).
            for (int i = indexArray.length - 1; i >= 0; i--) {
                if (start != -1) {
                    if (indexArray[i] != start - 1) {
                        fireIntervalRemoved(GroupableListModelWrapper.this, start, end);
                        end = indexArray[i];
                    }

                    start = indexArray[i];
                } else {
                    // On the first pass this is the same as indexArray[i], the largest position.
                    end = indexArray[indexArray.length - 1];
                    start = end;
                }
            }

            // end stays -1 only when no positions were collected, so no event is fired then.
            if(end != -1)
                fireIntervalRemoved(GroupableListModelWrapper.this, start, end);
        }

        /**
         * Gets the start index of a list event.
         *
         * @param e The list event.
         * @return The start index of the list event.
         */
        private int getIndex0(ListDataEvent e) {
            int index0 = Math.min(e.getIndex0(), e.getIndex1());
            int index1 = Math.max(e.getIndex0(), e.getIndex1());
            // Starts at the last view row and takes the smallest translated position; positions of
            // 0 or less, including the -1 header marker, are ignored.
            int index = getSize() > 0 ? getSize() - 1 : 0;

            for (int i = index0; i <= index1; i++) {
                int pos = _wrapper.getIndexAt(i);

                if (pos > 0)
                    index = Math.min(index, pos);
            }

            return index;
        }

        /**
         * Gets the end index of a list event.
         *
         * @param e The list event.
         * @return The end index of the list event.
         */
        private int getIndex1(ListDataEvent e) {
            int index0 = Math.min(e.getIndex0(), e.getIndex1());
            int index1 = Math.max(e.getIndex0(), e.getIndex1());
            // Starts at 0 and takes the largest translated position over the event range, again
            // skipping positions of 0 or less.
            int index = 0;

            for (int i = index0; i <= index1; i++) {
                int pos = _wrapper.getIndexAt(i);

                if (pos > 0)
                    index = Math.max(index, pos);
            }

            return index;
        }
    }
}
