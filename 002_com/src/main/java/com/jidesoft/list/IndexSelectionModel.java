/*
 * Keeps a list of selected indices for a selectable list model and reports changes to registered
 * ListSelectionListener objects, reading size and elements from the wrapped delegate. Each mutator
 * edits the index list, widens a pending changed range held in firstChanged and lastChanged, and
 * fires an event at once. setAdjusting later fires that accumulated range when the adjusting flag
 * flips. getIndices returns only the stored values that lie inside the delegate's size and drops
 * the rest from the list.
 */
package com.jidesoft.list;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * IndexSelectionModel is the core implementation of selectable list model. It uses a List to store selected indices.
 */
class IndexSelectionModel implements SelectableListModel2 {
    protected EventListenerList listenerList = new EventListenerList();
 
    /**
     * Holds Integer values; in multiple-interval mode reset can add duplicates, and several
     * methods address this list by position rather than by value.
     */
    protected List selectedIndices = new ArrayList();
 
    protected List extraIndices = new ArrayList();
    /**
     * Supplies getSize and getElementAt and is the source of every fired ListSelectionEvent.
     */
    protected SelectableListModel2 delegate;
    protected int selectionMode = ListSelectionModel.SINGLE_SELECTION;
 
    /**
     * Together with lastChanged this is the pending changed range; MAX_VALUE and -1 mean nothing
     * is pending, so the next min and max simply take the new bounds.
     */
    private int firstChanged = Integer.MAX_VALUE;
    private int lastChanged = -1;
    protected boolean valueIsAdjusting = false;
 
    public IndexSelectionModel(SelectableListModel2 delegate) {
        this.delegate = delegate;
    }
 
    /////////////////////////////////////////////////////////////////////////////
    //// event notifiers ////////////// ////////////// ////////////// ////////////
    protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
        // EventListenerList stores class and listener in alternating slots, so the loop steps by
        // two from the end and builds one shared event only when a matching listener exists.
        Object[] listeners = listenerList.getListenerList();
        ListSelectionEvent e = null;
 
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListSelectionListener.class) {
                if (e == null) {
                    e = new ListSelectionEvent(delegate, firstIndex, lastIndex, isAdjusting);
                }

                ((ListSelectionListener) listeners[i + 1]).valueChanged(e);
            }
        }
    }
 
    /**
     * Fires immediately with the current adjusting flag; the pending range stays for
     * flushPendingChange.
     */
    protected void notifyChanged(int min, int max) {
        fireValueChanged(min, max, getValueIsAdjusting());
    }
 
    /**
     * Resets the range to its empty sentinels before firing, so any change made while listeners
     * run starts a fresh range.
     */
    protected void flushPendingChange(boolean isAdjusting) {
        if (lastChanged == -1)
            return;

        int firstIndex = firstChanged;
        int lastIndex = lastChanged;
 
        firstChanged = Integer.MAX_VALUE;
        lastChanged = -1;

        fireValueChanged(firstIndex, lastIndex, isAdjusting);
    }
 
    /////////////////////////////////////////////////////////////////////////////
    //// utility methods ////////////// ////////////// ////////////// ///////////
    private void removeRange(int fromIndex, int toIndex) {
        // Removes list positions fromIndex through toIndex inclusive by rebuilding the list from
        // the two surrounding slices; for example, positions 1..2 of [5,6,7,8] leave [5,8].
        List subElement1 = selectedIndices.subList(0, fromIndex);
        List subElement2 = selectedIndices.subList(toIndex + 1, selectedIndices.size());
 
        selectedIndices = new ArrayList();
        selectedIndices.addAll(subElement1);
        selectedIndices.addAll(subElement2);
    }
 
    /**
     * Appends the values start..end; when start exceeds end nothing is added but listeners are
     * still notified.
     */
    public void selectInterval(int start, int end) {
        for (int i = start; i <= end; i++) {
            selectedIndices.add(i);
        }

        firstChanged = Collections.min(Arrays.asList(start, end, firstChanged));
        lastChanged = Collections.max(Arrays.asList(start, end, lastChanged));

        notifyChanged(start, end);
    }
 
    /**
     * Bounds are list positions, not index values, and may come in either order.
     */
    public void unselectInterval(int start, int end) {
        int min = start;
        int max = end;
        if (end < start) {
            min = end;
            max = start;
        }

        removeRange(min, max);
 
        firstChanged = Collections.min(Arrays.asList(min, max, firstChanged));
        lastChanged = Collections.max(Arrays.asList(min, max, lastChanged));

        notifyChanged(min, max);
    }
 
    /**
     * Moves the run at positions minPrev..maxPrev so it sits before the element first found at
     * minNew, or after it when moving is false. Example: size 6, run 1..2, minNew 4, moving true:
     * the run is cut, minNew drops by the run length 2 to 2, and the run is inserted at 2, so the
     * fired range is 1..4.
     */
    public void updateRange(int minPrev, int maxPrev, int minNew, boolean moving) {
        int minPrevTmp = minPrev;
        int maxPrevTmp = maxPrev;
        int minNewTmp = minNew;

        if (maxPrevTmp < minPrevTmp) {
            minPrevTmp = maxPrev;
            maxPrevTmp = minPrev;
        }

        // nothing to move when the target lies inside the range
        if (minPrevTmp <= minNewTmp && minNewTmp <= maxPrevTmp) return;
 
        int lengthOfRuns = maxPrevTmp - minPrevTmp + 1;
        List runA = new ArrayList(selectedIndices.subList(minPrevTmp, maxPrevTmp + 1));
        removeRange(minPrevTmp, maxPrevTmp);
 
        // Cutting the run shifts later positions down by its length, so a target past the run is
        // adjusted into the shortened list.
        if (minNewTmp > minPrevTmp) minNewTmp -= lengthOfRuns;

        // One extra slot places the run after the target element instead of before it.
        int rDelta = moving ? 0 : 1;
        selectedIndices.addAll(minNewTmp + rDelta, runA);

        // With the target before the run, everything from the new spot to the run's old end has
        // shifted.
        if (minNewTmp < minPrevTmp) {
            firstChanged = Math.min(minNewTmp, firstChanged);
            lastChanged = Math.max(maxPrevTmp, lastChanged);

            notifyChanged(minNewTmp, maxPrevTmp);
            return;
        }
 
        assert maxPrevTmp <= minNewTmp;

        int lower = minPrevTmp;
        int upper = minNewTmp + lengthOfRuns;

        firstChanged = Math.min(lower, firstChanged);
        lastChanged = Math.max(upper, lastChanged);

        notifyChanged(lower, upper);

    }
 
    /**
     * Empties the selection and reports positions 0 to the old size minus one; with an already
     * empty list that range is 0..-1.
     */
    public void rebuildIndices() {
        int mins = selectedIndices.size();
        selectedIndices.clear();
        firstChanged = 0;
        lastChanged = mins - 1;
        notifyChanged(firstChanged, lastChanged);
    }
 
    /**
     * Adds every index below the delegate's size; multiple-interval mode appends duplicates of
     * values already present, while other modes skip them.
     */
    public void reset() {
        int mins = getSize();
 
        for (int i = 0; i < mins; i++) {
            switch (selectionMode) {
                case ListSelectionModel.MULTIPLE_INTERVAL_SELECTION:
                    selectedIndices.add(i);
                    break;
                default:
                    if (!selectedIndices.contains(i))
                        selectedIndices.add(i);
            }
        }
 
        firstChanged = 0;
        lastChanged = mins - 1;

        notifyChanged(firstChanged, lastChanged);
    }
 
    public boolean getValueIsAdjusting() {
        return valueIsAdjusting;
    }
 
    public int getSelectionMode() {
        return selectionMode;
    }
 
    /**
     * Negative modes are ignored and the previous mode is kept.
     */
    public void setSelectionMode(int selectionMode) {
        if (selectionMode < 0) return;

        this.selectionMode = selectionMode;
    }

    public int[] getSelectedIndices() {
        Integer[] intArray = (Integer[]) extraIndices.toArray(new Integer[extraIndices.size()]);
        int[] intArray2 = new int[extraIndices.size()];

        for (int i = 0; i < intArray.length; i++)
            intArray2[i] = intArray[i];

        return intArray2;
    }
 
    public boolean isSelected(int index) {
        boolean added = false;

        for (Integer i : (List<Integer>) extraIndices) {
            if (i == index) {
                added = true;
                break;
            }
        }

        return added;
    }
 
    /**
     * Only a real change of the flag flushes, so repeated calls with the same value fire nothing.
     */
    public void setAdjusting(boolean isAdjusting) {
        if (isAdjusting != valueIsAdjusting) {
            valueIsAdjusting = isAdjusting;
            flushPendingChange(isAdjusting);
        }
    }
 
    public void addListSelectionListener(ListSelectionListener listener) {
        listenerList.add(ListSelectionListener.class, listener);
    }
 
    public void removeListSelectionListener(ListSelectionListener listener) {
        listenerList.remove(ListSelectionListener.class, listener);
    }
 
    /**
     * Returns the stored values in list order, unfiltered, including any duplicates and
     * out-of-range values.
     */
    public int[] getSelectedIndices2() {
        int[] intArray = new int[selectedIndices.size()];

        for (int i = 0; i < intArray.length; i++)
            intArray[i] = (Integer) selectedIndices.get(i);

        return intArray;
    }
 
    /////////////////////////////////////////////////////////////////////////////
    //// SelectableListModel interfaces ////////////// ////////////// ////////////
    public int[] getIndices() {
        // Works on an array copy so out-of-range values can be removed from the list during the
        // scan; remove(Object) on the Integer deletes the first equal value, not a position. The
        // result is trimmed to the count kept, e.g. [2,9,0] with size 5 gives [2,0].
        Integer[] lst = (Integer[]) selectedIndices.toArray(new Integer[selectedIndices.size()]);
        int cursor = 0;

        int[] result = new int[selectedIndices.size()];

        for (Integer l : lst) {
            if ((l >= 0) && (l < getSize())) {
                result[cursor++] = l;
            }
            else {
                selectedIndices.remove(l);
            }
        }

        return IndexSelectionModel.copyIndices(result, 0, cursor);
    }
 
    /**
     * Copies original[from..to) into a new array of length to-from, like Arrays.copyOfRange, and
     * rejects a negative length.
     */
    private static int[] copyIndices(int[] original, int from, int to) {
        int child = to - from;
        if (child < 0)
            throw new IllegalArgumentException(from + " > " + to);
        int[] copy = new int[child];
        System.arraycopy(original, from, copy, 0, Math.min(original.length - from, child));
        return copy;
    }
 
    /////////////////////////////////////////////////////////////////////////////
    //// ListModel interfaces ////////////// ////////////// ////////////// ///////
    public int getSize() {
        return delegate.getSize();
    }
 
    public Object getElementAt(int index) {
        return delegate.getElementAt(index);
    }
 
    public void addListDataListener(ListDataListener l) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
 
    public void removeListDataListener(ListDataListener l) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
 
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
 
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
