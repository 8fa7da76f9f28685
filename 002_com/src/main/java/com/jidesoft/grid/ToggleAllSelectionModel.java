/*
 * Treats index 0 as a "select all" entry. While index 0 is selected, isSelectedIndex reports every
 * index as selected and the minimum and maximum are both reported as 0. Setting or adding an
 * interval that starts or ends at 0 selects the whole range, and once indices 1 to size-1 are all
 * selected, index 0 is added as well. Removing an interval that touches 0 clears everything, and
 * any other removal first drops index 0.
 */
package com.jidesoft.grid;

import javax.swing.ListModel;

import com.jidesoft.swing.ModelListSelectionModel;

/**
 * A selection model which toggles all elements when the element at index 0 is selected or deselected.
 */

class ToggleAllSelectionModel extends ModelListSelectionModel {
    public ToggleAllSelectionModel() {
        super();
    }

    public ToggleAllSelectionModel(ListModel dataModel) {
        super(dataModel);
    }

    @Override
    public boolean isSelectedIndex(int index) {
        // selecting index 0 makes every index appear selected
        boolean b = super.isSelectedIndex(0) || super.isSelectedIndex(index);
        return b;
    }

    @Override
    public void setSelectionInterval(int index0, int index1) {
            // With size 5, setSelectionInterval(0, 2) becomes setSelectionInterval(0, 4); in that
            // inner call index1 equals size-1, so toggleAll returns false and the recursion stops.
            if (toggleAll(index0, index1)) {
                return;
            }
            super.setSelectionInterval(index0, index1);
            // After a normal selection, index 0 is checked in case every other index is now
            // selected.
            syncToggleSelection();
    }

    // selects index 0 once all other indices are selected
    private void syncToggleSelection() {
        // The loop calls the overridden isSelectedIndex, so if index 0 is already selected every
        // check passes; with a model of size 1 the loop does not run and index 0 is selected.
        int i = 1;
        for (i = 1; i < getModel().getSize(); i++) {
            if (!isSelectedIndex(i)) {
                return;
            }
        }
        super.addSelectionInterval(0, 0);
    }

    @Override
    public int getMinSelectionIndex() {
        if (super.isSelectedIndex(0)) {
            return 0;
        }
        int i = super.getMinSelectionIndex();
        // A raw minimum of 0 is reported as 1 when index 0 is not itself selected.
        return i == 0 ? 1 : i;
    }

    @Override
    public int getMaxSelectionIndex() {
        int i = (super.isSelectedIndex(0)) ? 0 : super.getMaxSelectionIndex();
        return i;
    }

    private boolean toggleAll(int index0, int index1) {
        if (index0 == 0 && index1 != getModel().getSize() - 1) {
            setSelectionInterval(0, getModel().getSize() - 1);
            return true;
        }
        if (index1 == 0 && index0 != getModel().getSize() - 1) {
            setSelectionInterval(0, getModel().getSize() - 1);
            return true;
        }
        return false;
    }

    private boolean deselectAll(int index0, int index1) {
        // Any removal whose interval starts or ends at index 0 clears the whole selection.
        if (index0 == 0 || index1 == 0) {
            clearSelection();
            return true;
        }
        return false;
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
            if (toggleAll(index0, index1)) {
                return;
            }
            super.addSelectionInterval(index0, index1);
            syncToggleSelection();
    }

    @Override
    public void removeSelectionInterval(int index0, int index1) {
            if (deselectAll(index0, index1)) {
                return;
            }
            // Index 0 must go first, or isSelectedIndex would still report the removed indices as
            // selected.
            super.removeSelectionInterval(0, 0);
            super.removeSelectionInterval(index0, index1);
    }
}
