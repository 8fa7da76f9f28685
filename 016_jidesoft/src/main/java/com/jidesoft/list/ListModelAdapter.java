/*
 * Presents either a java.util.List or another ListModel as a groupable list model with no groups.
 * Exactly one of the two fields is set by each constructor, and every read uses the list whenever
 * it is present.
 */
package com.jidesoft.list;

import java.util.Collections;
import java.util.List;

import javax.swing.ListModel;

class ListModelAdapter extends AbstractGroupableListModel {
    /**
     * Set only when a non-null ListModel is given; items then stays null and every read delegates
     * here.
     */
    private ListModel wrappedModel;
    private List<?> items;

    // Uses the given List directly.
    public ListModelAdapter(List<?> v) {
        // A null list becomes an empty list, so items is non-null and getSize returns 0 without
        // touching the null wrappedModel.
        if (v != null) {
            items = v;
        }
        else
            items = Collections.emptyList();
    }

    // Wraps another ListModel; a null model is treated as an empty list.
    public ListModelAdapter(ListModel model) {
        if (model != null) {
            wrappedModel = model;
        }
        else
            items = Collections.emptyList();
    }

    @Override
    public int getSize() {
        if (items != null) {
            return items.size();
        }

        return wrappedModel.getSize();
    }

    @Override
    public Object getElementAt(int index) {
        if (items != null) {
            return items.get(index);
        }

        return wrappedModel.getElementAt(index);
    }

    @Override
    public Object getGroupAt(int index) {
        // This adapter has no grouping, so group lookups return null.
        return null;
    }

    @Override
    public Object[] getGroups() {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) return false;

        if (!(obj instanceof ListModelAdapter)) {
            return false;
        }

        // Two list-backed adapters are equal when their lists are equal; a list-backed adapter
        // always has a null wrappedModel, so unequal lists fall through to false below.
        if (items != null) {
            if (items.equals(((ListModelAdapter) obj).items))
                return true;
        }

        if (wrappedModel == null) {
            return false;
        }

        return wrappedModel.equals(((ListModelAdapter) obj).wrappedModel);
    }
}
