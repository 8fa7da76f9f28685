/*
 * Re-fires each selection event of a SortedListSelectionModel's inner model on the owner, keeping
 * the first index, last index and adjusting flag.
 */
package com.jidesoft.list;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Event helper.
 */
class SelectionEventForwarder implements ListSelectionListener
{
    final SortedListSelectionModel owner;

    SelectionEventForwarder(SortedListSelectionModel get)
    {
        owner = get;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        owner.fireValueChanged(e.getFirstIndex(), e.getLastIndex(), e.getValueIsAdjusting());
    }
}
