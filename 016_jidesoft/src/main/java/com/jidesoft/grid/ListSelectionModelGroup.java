/*
 * Keeps selections exclusive across a group of ListSelectionModels: the listener from
 * createSelectionListener, on a settled change in one model, clears every other model in _models,
 * while the two hooks attach or detach a listener on one model.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.SelectionModelGroup;

import java.io.Serializable;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is a group of ListSelectionModels. When users choose a selection in one ListSelectionModel of the group, the
 * selections in the other ListSelectionModels are cleared, so the selections are mutually exclusive.
 */
public class ListSelectionModelGroup extends SelectionModelGroup<ListSelectionModel, ListSelectionListener> implements Serializable {

    @Override
    protected ListSelectionListener createSelectionListener() {
        return new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Events while the value is adjusting, such as mid-drag, are skipped so others are
                // cleared once per finished change.
                if (!e.getValueIsAdjusting()) {
                    if (e.getSource() instanceof ListSelectionModel) {
                        ListSelectionModel selectionModel = (ListSelectionModel) e.getSource();
                        int index = selectionModel.getAnchorSelectionIndex();
                        // A change that leaves the anchor unset or unselected, e.g. deselecting
                        // row 3, leaves other models alone, so the clearing below does not keep
                        // re-triggering itself.
                        if (index == -1 || !selectionModel.isSelectedIndex(index)) {
                            return;
                        }
                    }
                    for (final ListSelectionModel _model : _models) {
                        if (_model != e.getSource()) {
                            _model.clearSelection();
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void addSelectionListener(ListSelectionModel selectionModel, ListSelectionListener listener) {
        selectionModel.addListSelectionListener(listener);
    }

    @Override
    protected void removeSelectionListener(ListSelectionModel selectionModel, ListSelectionListener listener) {
        selectionModel.removeListSelectionListener(listener);
    }

    public ListSelectionModel[] getListModels() {
        // Returns a new array; changing it does not change the group.
        return _models.toArray(new ListSelectionModel[_models.size()]);
    }
}
