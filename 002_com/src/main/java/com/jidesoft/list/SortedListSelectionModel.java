/*
 * Selection model whose real selection lives in an inner DefaultListSelectionModel, which receives
 * the forwarded setters, lead, anchor and mode calls. selectedIndexSet holds indices to hide:
 * isSelectedIndex is true only when the inner model selects an index not in the set. The empty,
 * minimum and maximum queries scan the inner model's range through that test. Listeners live in
 * this object's own list and hear inner-model changes through a SelectionEventForwarder that calls
 * fireValueChanged.
 */
package com.jidesoft.list;

import java.util.EventListener;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class SortedListSelectionModel extends DefaultListSelectionModel
{
    /**
     * Sorted set of Integer; its members are left out of the visible selection rather than added
     * to it.
     */
    protected Set selectedIndexSet;
    protected DefaultListSelectionModel selectionModel;

    /**
     * The set is created before the inner model, and the forwarder is registered on the inner
     * model so its changes are fired by this object.
     */
    public SortedListSelectionModel()
    {
        initSelectedSet();
        selectionModel = new DefaultListSelectionModel();
        selectionModel.addListSelectionListener(new SelectionEventForwarder(this));
    }

    private void initSelectedSet()
    {
        if (selectedIndexSet != null)
            return;
        selectedIndexSet = new TreeSet(); // sorted
    }

    /**
     * Replaces the hidden set without firing an event; null just empties it and duplicates
     * collapse. Example: with the inner model selecting 1 to 3 and indices {2}, isSelectedIndex(2)
     * turns false while 1 and 3 stay true.
     */
    public void setSelectedIndices(int[] indices)
    {
        selectedIndexSet.clear();

        if (indices == null)
            return;

        for (int selectedIndice : indices)
        {
            selectedIndexSet.add(selectedIndice);
        }
    }

    public boolean isSelectedIndex(int index)
    {
        boolean selected = isDelegateSelected(index);
        // indices held in the set are excluded from the delegate's selection
        selected = selected && !selectedIndexSet.contains(index);
        return selected;
    }

    /**
     * Scans from 0 rather than from the inner minimum, up to the inner maximum. Example: inner 1
     * to 3 with set {1, 2, 3} gives true.
     */
    public boolean isSelectionEmpty()
    {
        int max = getDelegateMaxIndex();
        if (max == -1)
        {
            return true;
        }
        for (int i = 0; i <= max; i++)
        {
            if (isSelectedIndex(i))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans from the delegate's min up to and including its max. Returns -1 when no
     * scanned index passes isSelectedIndex.
     */
    public int getMinSelectionIndex()
    {
        // Example: inner selection 2 to 6 with set {2, 3} returns 4.
        int min = getDelegateMinIndex();
        int max = getDelegateMaxIndex();
        for (int i = min; i <= max; i++)
        {
            boolean selected = isSelectedIndex(i);

            if (selected)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans from the delegate's max down to and including its min. Returns -1 when no
     * scanned index passes isSelectedIndex.
     */
    public int getMaxSelectionIndex()
    {
        // Example: inner selection 2 to 6 with set {6} returns 5.
        int min = getDelegateMinIndex();
        int max = getDelegateMaxIndex();
        for (int i = max; i >= min; i--)
        {
            boolean selected = isSelectedIndex(i);

            if (selected)
            {
                return i;
            }
        }
        return -1;
    }

    protected int getDelegateMinIndex()
    {
        return selectionModel.getMinSelectionIndex();
    }

    protected int getDelegateMaxIndex()
    {
        return selectionModel.getMaxSelectionIndex();
    }

    public boolean getValueIsAdjusting()
    {
        return selectionModel.getValueIsAdjusting();
    }

    public int getSelectionMode()
    {
        return selectionModel.getSelectionMode();
    }

    public void setSelectionMode(int selectionMode)
    {
        selectionModel.setSelectionMode(selectionMode);
    }

    protected boolean isDelegateSelected(int index)
    {
        return selectionModel.isSelectedIndex(index);
    }

    /**
     * Listeners go into this object's list, not the inner model's, so they are reached only
     * through fireValueChanged here.
     */
    public void addListSelectionListener(ListSelectionListener x)
    {
        listenerList.add(ListSelectionListener.class, x);
    }

    public void removeListSelectionListener(ListSelectionListener x)
    {
        listenerList.remove(ListSelectionListener.class, x);
    }

    public ListSelectionListener[] getListSelectionListeners()
    {
        return listenerList.getListeners(ListSelectionListener.class);
    }

    public EventListener[] getListeners(Class listenerType)
    {
        return listenerList.getListeners(listenerType);
    }

    public void setLeadAnchorNotificationEnabled(boolean flag)
    {
        selectionModel.setLeadAnchorNotificationEnabled(flag);
    }

    public boolean isLeadAnchorNotificationEnabled()
    {
        return selectionModel.isLeadAnchorNotificationEnabled();
    }

    public void clearSelection()
    {
        selectionModel.clearSelection();
    }

    public void setSelectionInterval(int index0, int index1)
    {
        selectionModel.setSelectionInterval(index0, index1);
    }

    public void addSelectionInterval(int index0, int index1)
    {
        selectionModel.addSelectionInterval(index0, index1);
    }

    public void removeSelectionInterval(int index0, int index1)
    {
        selectionModel.removeSelectionInterval(index0, index1);
    }

    /**
     * The inner model shifts its selection, but selectedIndexSet is left alone, so hidden indices
     * keep their numbers while rows move.
     */
    public void insertIndexInterval(int index, int length, boolean before)
    {
        selectionModel.insertIndexInterval(index, length, before);
    }

    public void removeIndexInterval(int index0, int index1)
    {
        selectionModel.removeIndexInterval(index0, index1);
    }

    public void setValueIsAdjusting(boolean isAdjusting)
    {
        selectionModel.setValueIsAdjusting(isAdjusting);
    }

    /**
     * Reports the inner model's state, which ignores selectedIndexSet.
     */
    public String toString()
    {
        return selectionModel.toString();
    }

    /**
     * The new instance builds its own inner model and forwarder, then has them replaced by this
     * model's inner model and set. The two therefore share selection and hidden indices, and
     * listeners are not copied.
     */
    public SortedListSelectionModel copy()
    {
        SortedListSelectionModel theCopy = new SortedListSelectionModel();
        theCopy.selectionModel = this.selectionModel;
        theCopy.selectedIndexSet = this.selectedIndexSet;
        return theCopy;
    }

    public int getAnchorSelectionIndex()
    {
        return selectionModel.getAnchorSelectionIndex();
    }

    public int getLeadSelectionIndex()
    {
        return selectionModel.getLeadSelectionIndex();
    }

    public void setAnchorSelectionIndex(int index)
    {
        selectionModel.setAnchorSelectionIndex(index);
    }

    public void moveLeadSelectionIndex(int index)
    {
        selectionModel.moveLeadSelectionIndex(index);
    }

    public void setLeadSelectionIndex(int index)
    {
        selectionModel.setLeadSelectionIndex(index);
    }

    /**
     * Returns copy() instead of calling super.clone(), so the clone shares state with this model.
     */
    public Object clone()
    {
        return copy();
    }

    // Declared here so that SelectionEventForwarder (the split-out inner listener) may call it.
    @Override
    protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
        super.fireValueChanged(firstIndex, lastIndex, isAdjusting);
    }
}
