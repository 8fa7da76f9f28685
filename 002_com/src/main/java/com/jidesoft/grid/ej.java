package com.jidesoft.grid;

import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Clears the selection of all other registered selection models once a row gets selected in one of them.
 */
class ej implements ListSelectionListener {
    final ei a;

    ej(ei binder) {
        this.a = binder;
    }

    public void valueChanged(ListSelectionEvent e) {
        // A source that is not a ListSelectionModel skips the anchor check and always clears every
        // registered model.
        if (e.getSource() instanceof ListSelectionModel) {
            ListSelectionModel source = (ListSelectionModel) e.getSource();

            // Anchor -1 means nothing has been selected yet in the source model.
            int anchorSelectionIndex = source.getAnchorSelectionIndex();
            // only react when the anchor row became selected
            if (anchorSelectionIndex == -1 || !source.isSelectedIndex(anchorSelectionIndex)) {
                return;
            }
        }
        // The models in a.a are cast to ListSelectionModel without checks; the source itself is
        // skipped so its new selection stays.
        for (ListSelectionModel target : (List<ListSelectionModel>) a.a) {
            if (target != e.getSource()) {
                target.clearSelection();
            }
        }
    }
}
