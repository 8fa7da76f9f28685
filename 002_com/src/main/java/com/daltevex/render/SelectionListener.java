package com.daltevex.render;

import java.util.ArrayList;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class SelectionListener implements SingleSelectionListener {
    final TableViewModel owner;

    SelectionListener(TableViewModel paramTableViewModel) {
        this.owner = paramTableViewModel;
    }

    /**
     * Collects the chosen item and its ancestors through getItem, then toggles them all in the
     * selection set; a null value clears the set.
     */
    public void selectionChanged(SingleSelectionEvent paramSingleSelectionEvent) {
        Object localObject = paramSingleSelectionEvent.getNewValue();
        if (localObject != null) {
            ArrayList localArrayList = new ArrayList();
            do {
                localArrayList.add(localObject);
                localObject = this.owner.getItem(localObject);
            } while (localObject != null);

            this.owner.selectionSet.toggleAll(localArrayList);
        } else {
            this.owner.selectionSet.clear();
        }
    }
}
