/*
 * Index-mapping wrapper over a TextFieldList's model. For single-element appends and removals, it
 * updates its view-to-model index array directly rather than rebuilding it, then fires a compound
 * event for the affected view position. In both overrides, the superclass handler runs first, and
 * any other kind of change is left to it.
 */
package com.jidesoft.list;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;

class TextFieldListModelWrapper extends DefaultListModelWrapper {
    private static final long serialVersionUID = 8272173575872636814L;

    final TextFieldList owner;

    TextFieldListModelWrapper(TextFieldList owner, ListModel model) {
        super(model);
        this.owner = owner;
    }

    @Override
    public void intervalAdded(ListDataEvent e) {
        super.intervalAdded(e);
        // Only a one-element append at the end of the model is handled here. Example: the model
        // grows from 3 to 4 and the indexes [2, 0, 1] become [2, 0, 1, 3], with INTERVAL_ADDED
        // fired at position 3; with no index array, the identity [0, 1, 2, 3] is built.
        if (e.getIndex0() == e.getIndex1() && e.getIndex0() == _model.getSize() - 1) {
            int[] indices = getIndexes();
            int[] newIndices = new int[_model.getSize()];
            if (indices != null) {
                System.arraycopy(indices, 0, newIndices, 0, indices.length);
                newIndices[newIndices.length - 1] = newIndices.length - 1;  // add an element to the last
            }
            else {
                for (int i = 0; i < newIndices.length; i++) {
                    newIndices[i] = i;
                }
            }
            setIndexes(newIndices);
            CompoundListDataEvent compoundEvent = createCompoundListDataEvent();
            compoundEvent.addEvent(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, newIndices.length - 1, newIndices.length - 1));
            CompoundListDataEvent.fireListDataEvent(this, compoundEvent);
        }
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
        super.intervalRemoved(e);
        int removedIndex = e.getIndex0();
        // only single element removals are handled incrementally
        if (removedIndex != e.getIndex1()) {
            return;
        }
        int[] indices = getIndexes();
        // The incremental path needs one entry per element as it was before the removal; otherwise
        // the whole mapping is reallocated.
        if (indices == null || indices.length != _model.getSize() + 1) {
            reallocateIndexes();
            return;
        }
        else {
            int[] newIndices = new int[indices.length - 1];
            int removed = -1;
            // Drops the entry that pointed at the removed model row and lowers each entry above it
            // by one. Example: removing model row 2 from [2, 0, 3, 1] gives [0, 2, 1], and
            // INTERVAL_REMOVED is fired at view position 0, where that entry sat.
            for (int i = 0; i < indices.length; i++) {
                if (indices[i] == removedIndex) {
                    removed = i;
                }
                else {
                    newIndices[i - (removed >= 0 ? 1 : 0)] = indices[i] - (indices[i] > removedIndex ? 1 : 0);
                }
            }
            setIndexes(newIndices);

            CompoundListDataEvent compoundEvent = createCompoundListDataEvent();
            compoundEvent.addEvent(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, removed, removed));
            CompoundListDataEvent.fireListDataEvent(this, compoundEvent);
        }
    }
}
