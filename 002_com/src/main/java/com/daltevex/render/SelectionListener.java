/*
 * Turns the single selection into the owner's selection set. A non-null new value is collected
 * together with every item reached by calling getItem repeatedly until null, and all of them go to
 * selectionSet.toggleAll. A null value clears the set.
 */
package com.daltevex.render;

import java.util.ArrayList;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class SelectionListener implements SingleSelectionListener {
    final TableViewModel owner;

    SelectionListener(TableViewModel owner) {
        this.owner = owner;
    }

    public void selectionChanged(SingleSelectionEvent event) {
        Object item = event.getNewValue();
        if (item != null) {
            ArrayList items = new ArrayList();
            do {
                items.add(item);
                item = this.owner.getItem(item);
            } while (item != null);

            this.owner.selectionSet.toggleAll(items);
        } else {
            this.owner.selectionSet.clear();
        }
    }
}
