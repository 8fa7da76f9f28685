/*
 * Holds a dual list's selection as an ordered list of model indices, which callers can add,
 * remove, reorder and clear, together with a list of frozen indices. Size and element lookup go to
 * the wrapped target model. Each mutator edits the list, widens a pending changed range kept in
 * two fields, and notifies ListSelectionListeners with an event whose source is the target.
 * Calling setValueIsAdjusting with a new value sends that pending range as one event and resets
 * it, while registering data or property listeners throws.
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

class DualListModelSupport implements DualListModel {

    /**
     * Answers getSize and getElementAt, and is the source of every ListSelectionEvent fired here.
     */
    protected DualListModel _target;
    protected EventListenerList _listenerList = new EventListenerList();
    /**
     * Selected model indices in display order; removeSelectionInterval and moveSelection address
     * positions in this list, not the index values stored in it.
     */
    protected List<Integer> _selectedIndices = new ArrayList<Integer>();
    /**
     * Frozen model indices; addFreezeIndex keeps out duplicates and values outside 0..getSize()-1
     * at the time of adding.
     */
    protected List<Integer> _freezeIndices = new ArrayList<Integer>();
    protected int _selectionMode = ListSelectionModel.SINGLE_SELECTION;
    /**
     * Pending changed range: MAX_VALUE and -1 mean nothing is pending; mutators widen it and
     * fireValueChanged(boolean) consumes and resets it.
     */
    private int _firstChangedIndex = Integer.MAX_VALUE;
    private int _lastChangedIndex = -1;
    protected boolean _valueIsAdjusting = false;

    public DualListModelSupport(DualListModel target) {
        _target = target;
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        // Appends index0..index1 in ascending order; when index1 < index0 nothing is appended, yet
        // the pending range is still widened and an event fired.
        for (int i = index0; i <= index1; i++) {
            _selectedIndices.add(i);
        }
        // Boxed into a list so min/max can fold in the pending bound; e.g. pending 3..7 plus
        // interval 9..10 gives 3..10.
        _firstChangedIndex = Collections.min(Arrays.asList(index0, index1, _firstChangedIndex));
        _lastChangedIndex = Collections.max(Arrays.asList(index0, index1, _lastChangedIndex));
        fireValueChanged(index0, index1);
    }

    @Override
    public void removeSelectionInterval(int index0, int index1) {
        int start = index0;
        int end = index1;
        // Swaps so start <= end, as subList in the helper requires an ordered pair.
        if (index1 < index0) {
            start = index1;
            end = index0;
        }
        removeSelectionIntervalImpl(start, end);
        _firstChangedIndex = Collections.min(Arrays.asList(start, end, _firstChangedIndex));
        _lastChangedIndex = Collections.max(Arrays.asList(start, end, _lastChangedIndex));
        fireValueChanged(start, end);
    }

    /**
     * Rebuilds the list without positions index0..index1 inclusive, e.g. [4,8,2,6] with 1,2
     * becomes [4,6]; subList throws IndexOutOfBoundsException when index1 + 1 exceeds the size.
     */
    private void removeSelectionIntervalImpl(int index0, int index1) {
        List before = _selectedIndices.subList(0, index0);
        List after = _selectedIndices.subList(index1 + 1, _selectedIndices.size());
        _selectedIndices = new ArrayList<Integer>();
        _selectedIndices.addAll(before);
        _selectedIndices.addAll(after);
    }

    /**
     * Moves the selection at the range index0,..,index1 to before or after
     * position index.
     *
     * @param index0   first index in the range
     * @param index1   last index in the range
     * @param index    move to position
     * @param isBefore true to insert before the position, false to insert after it
     * @throws IndexOutOfBoundsException if index0, index1, or index were out of bounds
     */
    @Override
    public void moveSelection(int index0, int index1, int index, boolean isBefore) {
        int start = index0;
        int end = index1;
        if (index1 < index0) {
            start = index1;
            end = index0;
        }
        // A target inside the moved range would leave the order as it is, so no event is fired.
        if (start <= index && index <= end) {
            return;
        }
        // Entries at positions start..end, copied into their own list before the field is rebuilt
        // without them.
        List moving = new ArrayList(_selectedIndices.subList(start, end + 1));
        removeSelectionIntervalImpl(start, end);
        int target = index;
        // Removing the range shifts later positions left by its length; e.g. start 1, end 2, index
        // 5 gives target 3.
        if (end < index) {
            target -= (end - start + 1);
        }
        // isBefore inserts at target, otherwise one past it; in the example, isBefore true puts
        // the two entries at positions 3 and 4.
        _selectedIndices.addAll(target + (isBefore ? 0 : 1), moving);

        int firstChanged;
        int lastChanged;
        // The changed range runs from the lower of the old and new locations to the higher; for
        // the example that is 1..5 (target 3 plus length 2).
        if (target < start) {
            firstChanged = target;
            lastChanged = end;
        } else {
            assert end <= target;
            firstChanged = start;
            lastChanged = target + (end - start + 1);
        }

        _firstChangedIndex = Math.min(_firstChangedIndex, firstChanged);
        _lastChangedIndex = Math.max(_lastChangedIndex, lastChanged);
        fireValueChanged(firstChanged, lastChanged);
    }

    @Override
    public void clearSelection() {
        int size = _selectedIndices.size();
        _selectedIndices.clear();
        // Reports the whole former list 0..size-1; for an empty list the upper bound is -1, so a
        // later fireValueChanged(boolean) sends nothing.
        _firstChangedIndex = 0;
        _lastChangedIndex = size - 1;
        fireValueChanged(_firstChangedIndex, _lastChangedIndex);
    }

    @Override
    public boolean isSelectionEmpty() {
        return _selectedIndices.isEmpty();
    }

    @Override
    public void selectAll() {
        // Reports 0..getSize()-1, replacing any pending range rather than widening it.
        int size = getSize();
        for (int i = 0; i < size; i++) {
            if (_selectionMode == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION || !_selectedIndices.contains(i)) {
                _selectedIndices.add(i);
            }
        }
        _firstChangedIndex = 0;
        _lastChangedIndex = size - 1;
        fireValueChanged(_firstChangedIndex, _lastChangedIndex);
    }

    @Override
    public void setValueIsAdjusting(boolean valueIsAdjusting) {
        // Only a real change fires, and that event carries the new adjusting flag.
        if (valueIsAdjusting != _valueIsAdjusting) {
            _valueIsAdjusting = valueIsAdjusting;
            fireValueChanged(valueIsAdjusting);
        }
    }

    @Override
    public boolean getValueIsAdjusting() {
        return _valueIsAdjusting;
    }

    @Override
    public void setSelectionMode(int selectionMode) {
        // Accepts only the three ListSelectionModel constants; the current selection is left
        // unchanged.
        switch (selectionMode) {
            case ListSelectionModel.SINGLE_SELECTION:
            case ListSelectionModel.SINGLE_INTERVAL_SELECTION:
            case ListSelectionModel.MULTIPLE_INTERVAL_SELECTION:
                _selectionMode = selectionMode;
                break;
            default:
                throw new IllegalArgumentException("invalid selectionMode");
        }
    }

    @Override
    public int getSelectionMode() {
        return _selectionMode;
    }

    @Override
    public void addFreezeIndex(int freezeIndex) {
        // Out-of-range and already-frozen indices are ignored without an error.
        if (freezeIndex >= 0 && freezeIndex < getSize()) {
            if (!isFreezeIndex(freezeIndex)) {
                _freezeIndices.add(freezeIndex);
            }
        }
    }

    @Override
    public void removeFreezeIndex(int freezeIndex) {
        // Stops at the first match; when all additions go through addFreezeIndex, at most one
        // entry matches.
        for (int i = 0; i < _freezeIndices.size(); i++) {
            int index = _freezeIndices.get(i);
            if (index == freezeIndex) {
                _freezeIndices.remove(i);
                break;
            }
        }
    }

    @Override
    public int[] getFrozenIndices() {
        // Unboxes into a new primitive array in list order.
        Integer[] freeze = _freezeIndices.toArray(new Integer[_freezeIndices.size()]);
        int[] indices = new int[_freezeIndices.size()];
        for (int i = 0; i < freeze.length; i++) {
            indices[i] = freeze[i];
        }
        return indices;
    }

    @Override
    public boolean isFreezeIndex(int index) {
        for (Integer anInt : _freezeIndices) {
            // anInt is unboxed, so values are compared rather than Integer identities.
            if (anInt == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addListSelectionListener(ListSelectionListener x) {
        _listenerList.add(ListSelectionListener.class, x);
    }

    @Override
    public void removeListSelectionListener(ListSelectionListener x) {
        _listenerList.remove(ListSelectionListener.class, x);
    }

    public ListSelectionListener[] getListSelectionListeners() {
        return (ListSelectionListener[]) _listenerList.getListeners(ListSelectionListener.class);
    }

    protected void fireValueChanged(boolean isAdjusting) {
        // With nothing pending there is no event; the range is reset before firing so changes made
        // by listeners start a fresh pending range.
        if (_lastChangedIndex == -1) {
            return;
        }
        int f = _firstChangedIndex;
        int l = _lastChangedIndex;
        _firstChangedIndex = Integer.MAX_VALUE;
        _lastChangedIndex = -1;
        fireValueChanged(f, l, isAdjusting);
    }

    protected void fireValueChanged(int firstIndex, int lastIndex) {
        fireValueChanged(firstIndex, lastIndex, getValueIsAdjusting());
    }

    protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
        // Guaranteed to return a non-null array
        Object[] listeners = _listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ListSelectionEvent e = null;
        // The listener array holds class/listener pairs, so stepping by 2 from the end visits
        // listeners in reverse registration order; one event is built, and only once a
        // ListSelectionListener is found.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListSelectionListener.class) {
                if (e == null) {
                    e = new ListSelectionEvent(_target, firstIndex, lastIndex, isAdjusting);
                }
                ((ListSelectionListener) listeners[i + 1]).valueChanged(e);
            }
        }
    }

    @Override
    public boolean isSelectedIndex(int index) {
        // Tests for an index value, not a position.
        return _selectedIndices.contains(index);
    }

    /**
     * Get the actual indices from list model
     *
     * @return an int array
     */
    public int[] internalGetSelectedIndices() {
        // Plain copy in display order, with no check against the target size.
        int[] selections = new int[_selectedIndices.size()];
        for (int i = 0; i < selections.length; i++) {
            selections[i] = _selectedIndices.get(i);
        }
        return selections;
    }

    @Override
    public int[] getSelectedIndices() {
        Integer[] selected = _selectedIndices.toArray(new Integer[_selectedIndices.size()]);
        int[] selections = new int[_selectedIndices.size()];
        int count = 0;
        for (Integer anInt : selected) {
            // Values outside 0..getSize()-1 are left out of the result and removed from the stored
            // list; looping over the array copy lets that removal happen mid-loop. E.g. size 3
            // with stored [0,5,2] returns [0,2] and keeps [0,2].
            if (anInt >= 0 && anInt < getSize()) {
                selections[count] = anInt;
                count++;
            }
            else {
                // index out of bound, remove it from the internal model
                _selectedIndices.remove(anInt);
            }
        }
        // Trims the unused tail, e.g. count 2 from a length-3 array yields two elements.
        return copyOfRange(selections, 0, count);
    }

    /**
     * Copies the specified range of the specified array into a new array. The length of the returned array will be
     * to - from; elements past the end of the original array are zero.
     *
     * @param original the array from which a range is to be copied
     * @param from     the initial index of the range to be copied, inclusive
     * @param to       the final index of the range to be copied, exclusive. (This index may lie outside the array.)
     * @return a new array containing the specified range from the original array
     * @throws IllegalArgumentException if from > to
     */
    private static int[] copyOfRange(int[] original, int from, int to) {
        int newLength = to - from;
        if (newLength < 0) {
            throw new IllegalArgumentException(from + " > " + to);
        }
        int[] copy = new int[newLength];
        // Copies no more than the source holds after from, leaving the rest zero; e.g. length 3,
        // from 0, to 5 copies 3 values and adds 2 zeros.
        System.arraycopy(original, from, copy, 0, Math.min(original.length - from, newLength));

        return copy;
    }

    @Override
    public int getSize() {
        return _target.getSize();
    }

    @Override
    public Object getElementAt(int index) {
        return _target.getElementAt(index);
    }

    @Override
    public void addListDataListener(ListDataListener l) {
        // Always throws, as do the three listener methods below.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
