/*
 * When a ListModel property changes, moves this handler's data listener from the actual model
 * behind the old value to the one behind the new value.
 */
package com.jidesoft.list;

import com.jidesoft.swing.CheckBoxList;

import java.beans.PropertyChangeEvent;

import javax.swing.ListModel;

class FilterableCheckBoxListClosure extends CheckBoxList.Handler {
    final FilterableCheckBoxList _filterableList;

    FilterableCheckBoxListClosure(FilterableCheckBoxList filterableList, CheckBoxList list) {
        super(list);
        _filterableList = filterableList;
    }

    /**
     * Moves the data listener to the actual model behind the new list model.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getOldValue() instanceof ListModel) {
            ListModelWrapperUtils.getActualListModel((ListModel) evt.getOldValue()).removeListDataListener(this);
        }
        if (evt.getNewValue() instanceof ListModel) {
            // The selection model gets the new model itself, possibly a wrapper, while the
            // listener goes on the model beneath it.
            _list.getCheckBoxListSelectionModel().setModel((ListModel) evt.getNewValue());
            ListModelWrapperUtils.getActualListModel((ListModel) evt.getNewValue()).addListDataListener(this);
        }
    }
}
