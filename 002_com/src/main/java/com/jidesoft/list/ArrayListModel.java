package com.jidesoft.list;

/**
 * A list model backed by an array.
 */
class ArrayListModel extends SelectableListModel {

    /**
     * Must be assigned before getSize or getElementAt; out-of-range indexes throw.
     */
    Object[] elements;

    @Override
    public int getSize() {
        return elements.length;
    }

    @Override
    public Object getElementAt(int index) {
        return elements[index];
    }
}
