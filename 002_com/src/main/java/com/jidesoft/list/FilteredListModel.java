/*
 * Presents a filtered view of a source ListModel: view row j shows the source element at index
 * visibleIndices[j], and the reverse lookup is a linear search of that array. setSourceModel
 * attaches this model as a listener and rebuildIndices installs an identity mapping.
 * setVisibleIndices swaps the mapping without events, and updateIndices fires the list events that
 * turn one index array into another. While each of those events fires, pendingIndices holds an
 * intermediate array, and getActiveIndices prefers it, so getSize and getElementAt match the event
 * being delivered.
 */
package com.jidesoft.list;

import com.jidesoft.swing.CellValues;
import com.jidesoft.utils.Lm;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class FilteredListModel extends AbstractListModel implements IndexMapper, ListDataListener
{
    protected ListModel sourceModel;
    /**
     * Element j is the source index shown at view row j; it stays null until a source model or an
     * array is set, and getSize reports 0 while it is null.
     */
    protected int[] visibleIndices;

    // Intermediate indices exposed while the removed and added events are fired
    protected transient int[] pendingIndices;

    /**
     * The old model is detached first so it stops notifying this one; a null model returns before
     * rebuildIndices, so the previous mapping stays in place.
     */
    public void setSourceModel(ListModel listModel)
    {
        if (getModel() != null)
        {
            getModel().removeListDataListener(this);
        }
        this.sourceModel = listModel;
        if (getModel() == null)
            return;
        rebuildIndices();
        getModel().addListDataListener(this);
    }

    public ListModel getModel()
    {
        return sourceModel;
    }

    /**
     * A null mapping means view and source rows coincide. With {2, 5, 7}, toModelIndex(1) is 5 and
     * toModelIndex(3) is -1.
     */
    public int toModelIndex(int i)
    {
        int[] activeIndices = getActiveIndices();
        if (activeIndices == null)
        {
            return i;
        }
        return i >= 0 && i < activeIndices.length ? activeIndices[i] : -1;
    }

    /**
     * Returns the first view row holding source index i. With {2, 5, 7}, toViewIndex(7) is 2 and
     * toViewIndex(3) is -1.
     */
    public int toViewIndex(int i)
    {
        int[] activeIndices = getActiveIndices();
        if (activeIndices == null)
        {
            return i;
        }

        for (int j = 0; j < activeIndices.length; j++)
        {
            int activeIndex = activeIndices[j];

            if (activeIndex == i)
            {
                return j;
            }
        }
        return -1;
    }

    /**
     * Returns null instead of throwing for a view row outside the mapping, and for a mapped index
     * outside the source's current size.
     */
    public Object getElementAt(int i)
    {
        int[] activeIndices = getActiveIndices();
        if (i < 0)
            return null;
        if (i >= activeIndices.length)
            return null;

        int modelIndex = activeIndices[i];
        if (modelIndex < 0)
            return null;
        if (modelIndex >= sourceModel.getSize())
            return null;
        return sourceModel.getElementAt(modelIndex);
    }

    public int getSize()
    {
        int[] activeIndices = getActiveIndices();
        return activeIndices == null ? 0 : activeIndices.length;
    }

    /**
     * Requires a source model; a source of size 3 gets {0, 1, 2}, and no event is fired.
     */
    public void rebuildIndices()
    {
        int size = sourceModel.getSize();
        visibleIndices = new int[size];
        for (int i = 0; i < size; i++)
            visibleIndices[i] = i;
    }

    public int[] getActiveIndices()
    {
        return pendingIndices != null ? pendingIndices : visibleIndices;
    }

    /**
     * Keeps the caller's array itself, so later writes to it change the view; events are left to
     * updateIndices.
     */
    public void setVisibleIndices(int[] indices)
    {
        this.visibleIndices = indices;
    }

    /**
     * Fires the list data events that turn the old indices into the new ones.
     *
     * @param oldIndices the old indices array
     * @param newIndices the new indices array
     */
    public void updateIndices(int[] oldIndices, int[] newIndices)
    {
        // Nothing to fire when the index arrays match
        if (CellValues.arraysEqual(oldIndices, newIndices, true))
            return;

        // Small arrays: fire the removed and added ranges run by run
        if (oldIndices.length <= 100 && newIndices.length <= 100)
        {
            int[] currentIndices = oldIndices;

            // Runs of old indices that are no longer visible, walked from the end
            int removedEnd = -1;
            for (int i = oldIndices.length - 1; i >= 0; i--)
            {
                // An old index counts as removed when toViewIndex cannot find it in
                // visibleIndices, so removals are measured against the mapping installed before
                // this call.
                int filteredRemovedIndex = toViewIndex(oldIndices[i]);

                if (filteredRemovedIndex == -1)
                {
                    if (removedEnd == -1)
                    {
                        removedEnd = i;
                    }
                }
                else if (removedEnd != -1)
                {
                    // Example: old {0, 1, 2, 3, 4} with visibleIndices {0, 3, 4}; removedEnd
                    // becomes 2 at i = 2, and at i = 0 the run 1 to 2 is cut, giving {0, 3, 4}.
                    // Walking from the end keeps earlier positions valid after each cut.
                    int[] remaining = new int[currentIndices.length - (removedEnd - i)];
                    System.arraycopy(currentIndices, 0, remaining, 0, i + 1);
                    if (currentIndices.length - removedEnd - 1 > 0)
                    {
                        System.arraycopy(currentIndices, removedEnd + 1, remaining, i + 1, currentIndices.length - removedEnd - 1);
                    }
                    // Set only while the event fires, so listeners see the list without the run,
                    // then cleared so later lookups use visibleIndices.
                    pendingIndices = remaining;
                    fireIntervalRemoved(this, i + 1, removedEnd);
                    pendingIndices = null;
                    currentIndices = remaining;
                    removedEnd = -1;
                }
            }
            if (removedEnd != -1)
            {
                fireIntervalRemoved(this, 0, removedEnd);
            }

            // Runs of new indices that were not in the old array
            Map oldIndexMap = new HashMap();
            // The map serves only as a set of old source indices; a null lookup marks an index new
            // to the view.
            for (int oldIndex : oldIndices)
            {
                oldIndexMap.put(oldIndex, "");
            }
            int addedStart = -1;
            for (int i = 0; i < newIndices.length; i++)
            {
                if (oldIndexMap.get(newIndices[i]) == null)
                {
                    if (addedStart == -1)
                    {
                        addedStart = i;
                    }
                }
                else if (addedStart != -1)
                {
                    // Rows before i come from newIndices, the rest from currentIndices after
                    // addedStart. Example: current {0, 3}, new {0, 1, 2, 3}, addedStart 1 and i =
                    // 3 build {0, 1, 2, 3} and fire an addition of rows 1 to 2.
                    int[] expanded = new int[currentIndices.length + (i - addedStart)];
                    System.arraycopy(newIndices, 0, expanded, 0, i);
                    System.arraycopy(currentIndices, addedStart, expanded, i, currentIndices.length - addedStart);
                    pendingIndices = expanded;
                    fireIntervalAdded(this, addedStart, i - 1);
                    pendingIndices = null;
                    currentIndices = expanded;
                    addedStart = -1;
                }
            }
            if (addedStart != -1)
            {
                fireIntervalAdded(this, addedStart, newIndices.length - 1);
            }
            oldIndexMap.clear();
            return;
        }

        // Large arrays: fire the size difference, then a change over the whole list
        if (oldIndices.length < newIndices.length)
        {
            fireIntervalAdded(this, oldIndices.length, newIndices.length - 1);
            fireContentsChanged(this, 0, newIndices.length - 1);
        }
        else if (oldIndices.length > newIndices.length)
        {
            // Example: 150 old and 120 new entries fire a removal of rows 120 to 149, then a
            // change of rows 0 to 119.
            fireIntervalRemoved(this, newIndices.length, oldIndices.length - 1);
            fireContentsChanged(this, 0, newIndices.length - 1);
        }
        else
        {
            fireContentsChanged(this, 0, newIndices.length - 1);
        }
    }

    public void intervalAdded(ListDataEvent listDataEvent)
    {

    }

    public void intervalRemoved(ListDataEvent listDataEvent)
    {

    }

    public void contentsChanged(ListDataEvent listDataEvent)
    {

    }

    /**
     * Runs once at class initialization. A reflection failure or a declared method count in Lm
     * other than 26 ends the whole JVM through System.exit. A false result from zz(4) leads to the
     * showInvalidProductMessage call.
     */
    static
    {
        try {
            Class myClass = Lm.class;
            Method[] methods = myClass.getDeclaredMethods();
            if (methods.length != 26) {
                System.err.println("The Lm class is invalid, exiting ...");
                System.exit(-1);
            }
        }
        catch (Exception e) {
            System.exit(-1);
        }
        if (!com.jidesoft.utils.Q.zz(4)) {
            Lm.showInvalidProductMessage(FilteredListModel.class.getName(), 4);
        }

    }
}
