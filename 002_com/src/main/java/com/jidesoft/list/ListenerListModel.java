/*
 * Abstract list model that returns empty ElementProvider answers, a null element and an empty
 * array, and keeps IndexListener registrations in the inherited listener list.
 */
package com.jidesoft.list;

import javax.swing.AbstractListModel;

public abstract class ListenerListModel extends AbstractListModel implements ElementProvider
{
    public Object getElementAt2(int i)
    {
        return null;
    }

    public Object[] getElementArray()
    {
        return new Object[0];
    }

    /**
     * Stored under the IndexListener key, so these stay apart from ListDataListeners held in the
     * same list.
     */
    public void addModelListener(IndexListener listener)
    {
        listenerList.add(IndexListener.class, listener);
    }

    public void removeModelListener(IndexListener listener)
    {
        listenerList.remove(IndexListener.class, listener);
    }
}
