/*
 * DefaultListModel that adds ElementProvider access: getElementAt2 gives null past the end, and
 * getElementArray copies the elements through toArray. IndexListeners are kept in the inherited
 * listener list.
 */
package com.jidesoft.list;

import java.util.Vector;

import javax.swing.DefaultListModel;

public class VectorListModel extends DefaultListModel implements ElementProvider
{
    private Vector cachedElements;
    private Vector elements;

    public VectorListModel()
    {
        elements = new Vector();
    }

    /**
     * Only the upper bound is checked; a negative i reaches get, which throws
     * ArrayIndexOutOfBoundsException.
     */
    public Object getElementAt2(int i)
    {
        return i < size() ? get(i) : null;
    }

    /**
     * Gives the elements of this model in a new array.
     */
    public Object[] getElementArray()
    {
        return toArray();
    }

    public void addModelListener(IndexListener listener)
    {
        listenerList.add(IndexListener.class, listener);
    }

    public void removeModelListener(IndexListener listener)
    {
        listenerList.remove(IndexListener.class, listener);
    }
}
