package com.jidesoft.list;

import java.util.Collections;
import java.util.List;

import javax.swing.ListModel;

/**
 * A ListModel implementation wraps an existing ListModel or a List to be another ListModel.
 *
 */
class ListModelWrapper extends ListenerListModel {

    /**
     * When items is non-null it is used in every method; otherwise model is.
     */
    private List items;
    private ListModel model;

    /**
     * Constructs a <code>ListModelWrapper</code> based on a list.
     *
     * @param list persistent list of data
     */
    public ListModelWrapper(List list) {
        items = list;
    }

    /**
     * Constructs a <code>ListModelWrapper</code> based on a <code> ListModel </code>.
     *
     * @param model the base ListModel
     */
    public ListModelWrapper(ListModel model) {
        if (model != null) {
            this.model = model;
        }
        else {
            // A null model becomes an empty list, so getSize returns 0.
            this.items = Collections.EMPTY_LIST;
        }
    }

    /**
     * Fetches the size of this model, according to the model constraints.
     *
     * @return the size of this model
     */
    public int getSize() {
        return items != null ? items.size() : model.getSize();
    }

    /**
     * Fetches the element at position <code>i</code>.
     *
     * @param i a valid index constrained by the size of this model
     * @return the element at the given index in this model
     */
    public Object getElementAt(int i) {
        return items != null ? items.get(i) : model.getElementAt(i);
    }

    @Override
    public Object getElementAt2(int index) {
        return null;
    }

    @Override
    public Object[] getElementArray() {
        return null;
    }

    /**
     * Tests to see whether the object is a ListModelWrapper that wraps an equal list or an equal ListModel.
     *
     * @param o reference object to compare with
     * @return <code>true</code> if the wrapped data is equal, <code>false</code> otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;

        if (!(o instanceof ListModelWrapper)) return false;

        // Compares only the source this wrapper uses; with standard list equals, a list-backed
        // wrapper does not equal a model-backed one.
        if (items != null) {
            if (!items.equals(((ListModelWrapper) o).items)) return false;
        }
        else {
            if (model == null) return false;
            if (!model.equals(((ListModelWrapper) o).model)) return false;
        }

        return true;
    }
}
