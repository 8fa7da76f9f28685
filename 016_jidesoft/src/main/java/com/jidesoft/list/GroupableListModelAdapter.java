/*
 * Presents a plain List or ListModel as a GroupableListModel that has no groups: both getGroupAt
 * and getGroups return null. Only one source is kept. A null argument becomes an empty list, so
 * size and element lookups never need a null check. Size and element reads prefer the list when
 * one is set.
 */
package com.jidesoft.list;

import java.util.Collections;
import java.util.List;

import javax.swing.ListModel;

/**
 * The adapter class to make a List or a ListModel compatible with GroupableListModel.
 */
class GroupableListModelAdapter extends AbstractGroupableListModel {
    private List<?> _list;
    private ListModel _dataModel;

    public GroupableListModelAdapter(List<?> list) {
        // With a null list the adapter reports size 0 instead of failing.
        _list = list != null ? list : Collections.EMPTY_LIST;
    }

    public GroupableListModelAdapter(ListModel model) {
        if (model == null) {
            _list = Collections.EMPTY_LIST;
        }
        else {
            _dataModel = model;
        }
    }

    @Override
    public int getSize() {
        return _list != null ? _list.size() : _dataModel.getSize();
    }

    @Override
    public Object getElementAt(int index) {
        return _list != null ? _list.get(index) : _dataModel.getElementAt(index);
    }

    @Override
    public Object getGroupAt(int index) {
        return null;
    }

    @Override
    public Object[] getGroups() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof GroupableListModelAdapter)) {
            return false;
        }
        else {
            // Two adapters are equal when their lists are equal, or, failing that, when this
            // adapter wraps a ListModel equal to the other's.
            if (_list != null && _list.equals(((GroupableListModelAdapter) o)._list)) {
                return true;
            }
            else if (_dataModel != null && _dataModel.equals(((GroupableListModelAdapter) o)._dataModel)) {
                return true;
            }
        }
        return false;
    }
}
