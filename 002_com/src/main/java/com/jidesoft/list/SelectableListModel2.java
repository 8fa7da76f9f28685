/*
 * Declares a list model that tracks which of its indices are selected, with interval selection and
 * deselection, a selection mode, an adjusting flag, index rebuilding, and listener registration
 * for selection and property changes.
 */
package com.jidesoft.list;

import java.beans.PropertyChangeListener;

import javax.swing.ListModel;
import javax.swing.event.ListSelectionListener;

/**
 * A list model that keeps track of selected indices.
 */
public interface SelectableListModel2 extends ListModel {

    void selectInterval(int index0, int index1);

    void unselectInterval(int index0, int index1);

    int[] getIndices();

    void updateRange(int index0, int index1, int listSize, boolean isLeft);

    void rebuildIndices();

    void reset();

    /**
     * TransferListController calls this with true before rebuildIndices and the per-index
     * reselect, then with false, so the batch is grouped between the two calls.
     */
    void setAdjusting(boolean adjusting);

    int getSelectionMode();

    void setSelectionMode(int mode);

    int[] getSelectedIndices();

    boolean isSelected(int index);

    void addListSelectionListener(ListSelectionListener listSelectionListener);

    void removeListSelectionListener(ListSelectionListener listSelectionListener);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

}
