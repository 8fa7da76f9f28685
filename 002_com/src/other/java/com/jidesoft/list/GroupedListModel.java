/*
 * Groups the rows of a PivotAxis by each row's group key and exposes them as a list in which every
 * group is preceded by a header row holding the key. rebuildGroups builds a view-to-source index
 * array, with -1 for headers, and hands it to a FilteredListModel that serves the non-header rows
 * and the index conversions. Header positions map to their keys, and the search and selection
 * methods answer from those positions. setModel moves the change listener to the new source and
 * rebuilds.
 */
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ListModel;

/**
 * Model that groups elements with specified keys. Displays each group under a header element.
 */
class GroupedListModel extends IndexSearchListModel implements IndexMapper {
    protected FilteredListModel indexModel;
    protected Map groupElements;
    protected Map groupHeaders;
    /**
     * Registered on the source for both list data events and, on a PivotAxis, group events.
     */
    private ListDataForwarder changeHandler = new ListDataForwarder(this);

    public GroupedListModel(PivotAxis source) {
        indexModel = new FilteredListModel();
        setModel(source);
    }

    public void setModel(ListModel model) {
        ListModel sourceModel = indexModel.getModel();

        if (sourceModel != null) {
            if (sourceModel instanceof PivotAxis)
                ((PivotAxis) sourceModel).removeGroupListener(changeHandler);

            sourceModel.removeListDataListener(changeHandler);
        }

        indexModel.setSourceModel(model);

        if (model != null) {
            if (model instanceof PivotAxis)
                ((PivotAxis) model).addGroupListener(changeHandler);

            model.addListDataListener(changeHandler);
        }

        rebuildGroups();
    }

    public ListModel getModel() {
        return indexModel.getModel();
    }

    /**
     * Seeding the maps with the getGroups keys in order keeps that group order and gives empty
     * groups a header; rows whose key is not listed form groups appended after. Example: keys
     * [X,Y] and rows in groups X,Y,X give index array [-1,0,2,-1,1] and headers {0:X,3:Y}.
     */
    final void rebuildGroups() {
        if (groupElements == null) {
            groupElements = new LinkedHashMap();
        }
        else {
            groupElements.clear();
        }

        if (groupHeaders == null) {
            groupHeaders = new LinkedHashMap();
        }
        else {
            groupHeaders.clear();
        }

        ListModel m = indexModel.getModel();

        // A non-PivotAxis source leaves both maps empty and the index array unchanged.
        if (!(m instanceof PivotAxis)) return;

        PivotAxis source = (PivotAxis) m;

        Object[] keys = source.getGroups();

        Map groupIndexElements = new LinkedHashMap();

        if (keys != null) {
            for (Object key : keys) {
                groupElements.put(key, new ArrayList());
                groupIndexElements.put(key, new ArrayList());
            }
        }

        for (int i = 0; i < source.getSize(); i++) {
            Object groupName = source.getGroupAt(i);

            List g = (List) groupElements.get(groupName);

            if (g == null) {
                g = new ArrayList();
                groupElements.put(groupName, g);
            }

            g.add(source.getElementAt(i));
            List gi = (List) groupIndexElements.get(groupName);

            if (gi == null) {
                gi = new ArrayList();
                groupIndexElements.put(groupName, gi);
            }

            gi.add(i);
        }

        // One slot per row plus one header slot per group; both maps receive the same keys, so
        // their sizes match.
        int[] modelIndex = new int[source.getSize() + groupElements.size()];
        int cursor = 0;

        for (Map.Entry entry : (Set<Map.Entry>) groupIndexElements.entrySet()) {
            groupHeaders.put(cursor, entry.getKey());

            modelIndex[cursor] = -1;
            cursor++;

            for (int i : (List<Integer>) entry.getValue()) {
                modelIndex[cursor] = i;
                cursor++;
            }
        }

        indexModel.setVisibleIndices(modelIndex);
    }

    /**
     * Header rows return their key; other rows are served by indexModel.
     */
    public Object getElementAt(int index) {
        if (isGroupHeader(index))
            return groupHeaders.get(index);

        return indexModel.getElementAt(index);
    }

    public int getSize() {
        return indexModel.getSize();
    }

    @Override
    public int findPreviousSelected(int start) {
        // Returns the last header at or before start, or -1 if there is none; this relies on
        // headers having been inserted in ascending position order.
        int indexOfRow = isGroupHeader(start) ? start : -1;

        for (int i : (Set<Integer>) groupHeaders.keySet()) {
            if (i <= start)
                indexOfRow = i;
            else
                break;
        }

        return indexOfRow;
    }

    @Override
    public int findNextSelected(int start) {
        // Returns the first header after start, or the size when no header follows.
        if ((start < 0) || (start >= getSize()))
            throw new IllegalArgumentException(describeIndexError(start));

        int indexOfRow = getSize();

        for (int i : (Set<Integer>) groupHeaders.keySet()) {
            if (i > start) {
                indexOfRow = i;
                break;
            }
        }

        return indexOfRow;
    }

    public boolean isGroupHeader(int index) {
        // Out-of-range indices are never headers.
        if (index < 0 || index >= getSize())
            return false;

        return groupHeaders.containsKey(index);
    }

    @Override
    public int[] getSelectedIndexArray() {
        // Lists header positions in ascending order.
        int[] array = new int[groupHeaders.size()];
        int cursor = 0;

        for (int i : (Set<Integer>) groupHeaders.keySet()) {
            array[cursor] = i;
            cursor++;
        }

        return array;
    }

    private String describeIndexError(int index) {
        return String.format("index must be between 0(inclusive) && size(%d, exclusive), but it is %d",
                getSize(), index);
    }

    public int toModelIndex(int viewIndex) {
        return indexModel.toModelIndex(viewIndex);
    }

    public int toViewIndex(int modelIndex) {
        return indexModel.toViewIndex(modelIndex);
    }
}
