/*
 * Tracks a list selection, a set of frozen indices and selection listeners over a DualListModel,
 * passing size and element lookups to it and refusing data and property listeners. Each selection
 * mutator edits the index list, widens the shared pending range held in minIndex and maxIndex, and
 * fires a ListSelectionEvent at once. setValueIsAdjusting later flushes that accumulated range as
 * one more event and resets it to the empty marker. Every event names the wrapped model as its
 * source. Exception messages come from a static table filled by the static initializer and decoded
 * on demand by decodeString.
 */
package com.jidesoft.list;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection model that keeps its selection as a list of indices and takes its list data from the wrapped model.
 */
class SelectionModelWrapper implements DualListModel {
    /**
     * Supplies size and elements and is the source of every fired ListSelectionEvent; it is not
     * null-checked here, and EventObject rejects a null source, so a null delegate fails only when
     * an event is built or a lookup is made.
     */
    protected DualListModel delegate;
    /**
     * Holds selection listener registrations as class/listener pairs, which fireSelectionChanged
     * walks two at a time.
     */
    protected EventListenerList listenerList = new EventListenerList();
    /**
     * Kept in insertion order, not sorted, and may hold duplicates because addSelectionInterval
     * and selectAll in mode 2 append without a full check. removeRange, moveSelection and the
     * event range of clearSelection all work on positions in this list rather than on the stored
     * values.
     */
    protected List<Integer> selectedIndices = new ArrayList();
    /**
     * Kept unique and in the order added; addFreezeIndex checks the bounds only against the size
     * at the time of adding, and no selection method shifts or clears these entries.
     */
    protected List<Integer> frozenIndices = new ArrayList();
    /**
     * Only 0, 1 or 2 can be set through setSelectionMode; selectAll reads it to decide whether an
     * index already selected is appended again.
     */
    protected int selectionMode = 0;
    /**
     * Together with maxIndex this is the range not yet flushed; the pair Integer.MAX_VALUE and -1
     * means nothing is pending, and flushPendingEvent tests only maxIndex == -1 for that.
     */
    private int minIndex = Integer.MAX_VALUE;
    private int maxIndex = -1;
    /**
     * Passed as the isAdjusting flag of every event fired through notifySelectionChanged; only a
     * change of it through setValueIsAdjusting flushes the pending range.
     */
    protected boolean valueIsAdjusting = false;
    /**
     * Filled once by the static initializer and indexed by decodeString; stringCache, of the same
     * length, holds each decoded result after its first use.
     */
    private static final String[] encodedStrings;
    private static final String[] stringCache;

    /**
     * Stores the delegate as given; the selection and frozen lists start empty and no range is
     * pending.
     */
    public SelectionModelWrapper(DualListModel delegate) {
        this.delegate = delegate;
    }

    @Override // com.jidesoft.list.DualListModel
    public void addSelectionInterval(int index0, int index1) {
        // Walks upward from index0 to index1 inclusive, appending without checking for an existing
        // entry; with [2] selected, adding (1,3) gives [2,1,2,3], and when index1 < index0 nothing
        // is appended.
        int startIndex = index0;
        while (startIndex <= index1) {
            this.selectedIndices.add(Integer.valueOf(startIndex));
            startIndex++;
        }
        // Widens the pending range to cover both ends whatever their order; from the empty state
        // (MAX_VALUE, -1), adding (4,2) leaves minIndex 2 and maxIndex 4.
        this.minIndex = Collections.min(Arrays.asList(Integer.valueOf(index0), Integer.valueOf(index1), Integer.valueOf(this.minIndex))).intValue();
        this.maxIndex = Collections.max(Arrays.asList(Integer.valueOf(index0), Integer.valueOf(index1), Integer.valueOf(this.maxIndex))).intValue();
        // Fires at once with the arguments as passed, unsorted, even when nothing was appended;
        // the widened pending range stays set and is fired again at the next change of
        // valueIsAdjusting.
        notifySelectionChanged(index0, index1);
    }

    @Override // com.jidesoft.list.DualListModel
    public void removeSelectionInterval(int index0, int index1) {
        // Swaps the ends so removeRange always gets an ascending pair; (5,2) becomes (2,5).
        if (index1 < index0) {
            int temp = index1;
            index1 = index0;
            index0 = temp;
        }
        // Removes list positions index0 through index1 of selectedIndices, not entries whose
        // values fall in that range; positions outside the list make subList throw
        // IndexOutOfBoundsException before any field changes.
        removeRange(index0, index1);
        this.minIndex = Collections.min(Arrays.asList(Integer.valueOf(index0), Integer.valueOf(index1), Integer.valueOf(this.minIndex))).intValue();
        this.maxIndex = Collections.max(Arrays.asList(Integer.valueOf(index0), Integer.valueOf(index1), Integer.valueOf(this.maxIndex))).intValue();
        notifySelectionChanged(index0, index1);
    }

    /**
     * Rebuilds selectedIndices without positions index0..index1 inclusive; for [5,6,7,8] and (1,2)
     * the result is [5,8].
     */
    private void removeRange(int index0, int index1) {
        // Both views are taken on the old list before the field is replaced, so the addAll calls
        // below still read the old contents; subList throws if index0 or index1 + 1 lies beyond
        // the size or the bounds are out of order.
        List<Integer> list0 = this.selectedIndices.subList(0, index0);
        List<Integer> list1 = this.selectedIndices.subList(index1 + 1, this.selectedIndices.size());
        // A new list is built instead of clearing the old one, because clearing the backing list
        // would empty the two views that are about to be copied.
        this.selectedIndices = new ArrayList();
        this.selectedIndices.addAll(list0);
        this.selectedIndices.addAll(list1);
    }

    /**
     * Moves the block at list positions index0..index1, given in either order, to a place relative
     * to index2, then fires one event covering the span of positions that shifted.
     */
    @Override
    public void moveSelection(int index0, int index1, int index2, boolean after) {
        int minRemovedIndices;
        int maxAddedIndices;
        // Normalises the ends so both the in-place check and the removal see an ascending pair.
        if (index1 < index0) {
            int temp = index1;
            index1 = index0;
            index0 = temp;
        }
        // moving a range onto itself changes nothing
        if (index0 <= index2 && index2 <= index1) {
            return;
        }
        // Copies the block into its own list so it can be reinserted after removeRange has
        // replaced selectedIndices.
        ArrayList<Integer> selectedIndicesDuplicate = new ArrayList<>(this.selectedIndices.subList(index0, index1 + 1));
        removeRange(index0, index1);
        // A target after the block slides left by the block length once the block is gone; with
        // block (0,1) and index2 3, index2 becomes 1.
        if (index1 < index2) {
            index2 -= (index1 - index0) + 1;
        }
        int i = index2;
        // With after true the block goes in at index2, ahead of the entry now there; with after
        // false it goes one place later. On [a,b,c,d,e] with block (0,1) and index2 3, removal
        // leaves [c,d,e] and index2 1, so after gives [c,a,b,d,e] and !after gives [c,d,a,b,e]. A
        // position past the list end makes addAll throw after the block has already been removed.
        if (!after) {
            i++;
        }
        this.selectedIndices.addAll(i, selectedIndicesDuplicate);
        // For a move toward the front the affected positions run from the target to the block's
        // old end; for a move toward the back they run from the block's old start to the adjusted
        // target plus the block length, 0 to 1 + 2 = 3 in the trace above.
        if (index2 < index0) {
            minRemovedIndices = index2;
            maxAddedIndices = index1;
        } else {
            assert index1 <= index2;
            minRemovedIndices = index0;
            maxAddedIndices = index2 + ((index1 - index0) + 1);
        }
        // Widens rather than replaces the pending range so an earlier unflushed change is still
        // covered by the next flush.
        this.minIndex = Math.min(this.minIndex, minRemovedIndices);
        this.maxIndex = Math.max(this.maxIndex, maxAddedIndices);
        // Fires once for the whole shifted span with the current valueIsAdjusting flag.
        notifySelectionChanged(minRemovedIndices, maxAddedIndices);
    }

    @Override // com.jidesoft.list.DualListModel
    public void clearSelection() {
        // The size is read before clearing because the event range spans the old list positions
        // 0..oldSize-1.
        int oldSize = this.selectedIndices.size();
        this.selectedIndices.clear();
        // Overwrites any pending range; when the list was already empty maxIndex becomes -1, so
        // the next flush fires nothing, while the event here still goes out with range 0 to -1.
        this.minIndex = 0;
        this.maxIndex = oldSize - 1;
        notifySelectionChanged(this.minIndex, this.maxIndex);
    }

    @Override // com.jidesoft.list.DualListModel
    public boolean isSelectionEmpty() {
        return this.selectedIndices.isEmpty();
    }

    @Override // com.jidesoft.list.DualListModel
    public void selectAll() {
        // The size is read from the delegate once; with size 0 nothing is added and the event
        // range is 0 to -1.
        int delegateSize = getSize();
        for (int i = 0; i < delegateSize; i++) {
            // In mode 2 every index is appended even if already present, so two calls leave each
            // index twice; in other modes contains, a linear scan, skips existing entries, which
            // makes the loop quadratic in the size.
            if (this.selectionMode == 2 || !this.selectedIndices.contains(Integer.valueOf(i))) {
                this.selectedIndices.add(Integer.valueOf(i));
            }
        }
        // Replaces the pending range with the whole list instead of widening it.
        this.minIndex = 0;
        this.maxIndex = delegateSize - 1;
        notifySelectionChanged(this.minIndex, this.maxIndex);
    }

    @Override // com.jidesoft.list.DualListModel
    public void setValueIsAdjusting(boolean isAdjusting) {
        // Repeated calls with the same flag do nothing, so only a real change flushes.
        if (isAdjusting != this.valueIsAdjusting) {
            this.valueIsAdjusting = isAdjusting;
            // The flag is stored first so the flushed event and any listener calling
            // getValueIsAdjusting agree; switching from true to false after three moves fires one
            // extra event spanning all three ranges.
            flushPendingEvent(isAdjusting);
        }
    }

    @Override // com.jidesoft.list.DualListModel
    public boolean getValueIsAdjusting() {
        return this.valueIsAdjusting;
    }

    @Override // com.jidesoft.list.DualListModel
    public void setSelectionMode(int selectionMode) {
        // Stores only 0, 1 or 2; any other value throws and leaves the current mode unchanged.
        switch (selectionMode) {
            case 0:
            case 1:
            case 2:
                this.selectionMode = selectionMode;
                return;
            default:
                // The message is looked up in the static string table through decodeString.
                throw new IllegalArgumentException(decodeString(21303, 18004));
        }
    }

    @Override // com.jidesoft.list.DualListModel
    public int getSelectionMode() {
        return this.selectionMode;
    }

    @Override // com.jidesoft.list.DualListModel
    public void addFreezeIndex(int index) {
        // Negative, too large and repeated indices are dropped silently, with no event and no
        // exception; the upper bound uses the delegate size at this moment only.
        if (index < 0) {
            return;
        }
        if (index >= getSize()) {
            return;
        }
        if (isFreezeIndex(index)) {
            return;
        }
        // Appended at the end, so getFrozenIndices reports indices in the order they were frozen.
        this.frozenIndices.add(Integer.valueOf(index));
    }

    @Override // com.jidesoft.list.DualListModel
    public void removeFreezeIndex(int index) {
        // Finds the value and removes it by position through remove(int); since addFreezeIndex
        // keeps values unique, one removal is enough, and an index that was never frozen is
        // ignored.
        for (int i = 0; i < this.frozenIndices.size(); i++) {
            if (this.frozenIndices.get(i).intValue() == index) {
                this.frozenIndices.remove(i);
                return;
            }
        }
    }

    @Override // com.jidesoft.list.DualListModel
    public int[] getFrozenIndices() {
        // Unboxes into a new int array in insertion order, so callers can change the result
        // without touching frozenIndices; with no frozen indices the array is empty.
        Integer[] data = (Integer[]) this.frozenIndices.toArray(new Integer[this.frozenIndices.size()]);
        int[] indices = new int[this.frozenIndices.size()];
        for (int i = 0; i < data.length; i++) {
            indices[i] = data[i].intValue();
        }
        return indices;
    }

    @Override // com.jidesoft.list.DualListModel
    public boolean isFreezeIndex(int index) {
        // Linear scan comparing unboxed values, so the cost grows with the number of frozen
        // indices.
        for (Integer freezeIndex : this.frozenIndices) {
            if (freezeIndex.intValue() == index) {
                return true;
            }
        }
        return false;
    }

    @Override // com.jidesoft.list.DualListModel
    public void addListSelectionListener(ListSelectionListener x) {
        // Registrations are keyed by ListSelectionListener.class, the key fireSelectionChanged
        // matches on when it walks the pairs.
        this.listenerList.add(ListSelectionListener.class, x);
    }

    @Override // com.jidesoft.list.DualListModel
    public void removeListSelectionListener(ListSelectionListener x) {
        this.listenerList.remove(ListSelectionListener.class, x);
    }

    /**
     * EventListenerList builds a new array typed as ListSelectionListener[], empty when none are
     * registered.
     */
    public ListSelectionListener[] getListSelectionListeners() {
        return (ListSelectionListener[]) this.listenerList.getListeners(ListSelectionListener.class);
    }

    /**
     * Fires the range collected since the last flush with the given flag, or nothing if no range
     * is pending.
     */
    protected void flushPendingEvent(boolean isAdjusting) {
        if (this.maxIndex == -1) {
            return;
        }
        int first = this.minIndex;
        int last = this.maxIndex;
        // The range is reset before firing, so a listener that changes the selection during the
        // event starts a new pending range instead of having it wiped afterwards.
        this.minIndex = Integer.MAX_VALUE;
        this.maxIndex = -1;
        fireSelectionChanged(first, last, isAdjusting);
    }

    /**
     * Fires immediately with the current flag and leaves minIndex and maxIndex untouched, so each
     * mutator both notifies now and keeps its range for the next flush.
     */
    protected void notifySelectionChanged(int minIndex, int maxIndex) {
        fireSelectionChanged(minIndex, maxIndex, getValueIsAdjusting());
    }

    /**
     * Listeners run synchronously on the calling thread before this returns; an exception thrown
     * by one stops the remaining listeners from hearing the event.
     */
    protected void fireSelectionChanged(int minIndex, int maxIndex, boolean isAdjusting) {
        Object[] listeners = this.listenerList.getListenerList();
        ListSelectionEvent e = null;
        // The array alternates class and listener, so the walk steps by two from length - 2, and
        // going from the end means the most recently added listener hears the event first.
        int i2 = listeners.length - 2;
        while (i2 >= 0) {
            if (listeners[i2] == ListSelectionListener.class) {
                if (e == null) {
                    // One event object is made lazily and shared by all listeners, so none is
                    // built when no listener is registered.
                    e = new ListSelectionEvent(this.delegate, minIndex, maxIndex, isAdjusting);
                }
                ((ListSelectionListener) listeners[i2 + 1]).valueChanged(e);
            }
            i2 -= 2;
        }
    }

    @Override // com.jidesoft.list.DualListModel
    public boolean isSelectedIndex(int index) {
        // Compares values with a linear scan; duplicates do not change the answer.
        return this.selectedIndices.contains(Integer.valueOf(index));
    }

    /**
     * Returns the list exactly as stored, with duplicates and with indices no longer valid for the
     * delegate, and unlike getSelectedIndices never changes selectedIndices.
     */
    public int[] internalGetSelectedIndices() {
        int[] indices = new int[this.selectedIndices.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = this.selectedIndices.get(i).intValue();
        }
        return indices;
    }

    @Override // com.jidesoft.list.DualListModel
    public int[] getSelectedIndices() {
        // Iterates over an array snapshot so entries can be removed from selectedIndices inside
        // the loop without a ConcurrentModificationException.
        Integer[] selection = (Integer[]) this.selectedIndices.toArray(new Integer[this.selectedIndices.size()]);
        int[] newSelection = new int[this.selectedIndices.size()];
        int i = 0;
        for (Integer sel : selection) {
            // Keeps only indices in 0..getSize()-1, asking the delegate for the size at each
            // entry; with size 5 and [3,7,1] the result is [3,1] and 7 leaves the list.
            // remove(Object) drops the first equal entry, and each copy of a duplicated bad value
            // appears in the snapshot, so every copy goes.
            if (sel.intValue() >= 0 && sel.intValue() < getSize()) {
                newSelection[i] = sel.intValue();
                i++;
            } else {
                // drop indices that no longer fit the model
                this.selectedIndices.remove(sel);
            }
        }
        // Trims the oversize array to the i entries kept, preserving their list order.
        return copyRange(newSelection, 0, i);
    }

    /**
     * Returns a new array of length end - start filled from source starting at start; when source
     * has fewer entries the tail stays zero, so a source of length 2 with (0,4) gives the two
     * source values followed by 0, 0.
     */
    private static int[] copyRange(int[] source, int start, int end) {
        // A negative length is rejected with a message that joins start, a decoded string and end.
        if (end - start < 0) {
            throw new IllegalArgumentException(start + decodeString(21300, 27985) + end);
        }
        int[] range = new int[end - start];
        // The copy length is capped at what remains in source, so arraycopy never reads past its
        // end.
        System.arraycopy(source, start, range, 0, Math.min(source.length - start, end - start));
        return range;
    }

    @Override // com.jidesoft.list.DualListModel
    public int getSize() {
        // Read on every call, so a change in the delegate's size at once changes which entries
        // getSelectedIndices keeps and which indices addFreezeIndex accepts.
        return this.delegate.getSize();
    }

    @Override // com.jidesoft.list.DualListModel
    public Object getElementAt(int index) {
        return this.delegate.getElementAt(index);
    }

    @Override
    public void addListDataListener(ListDataListener l) {
        // Data and property listeners are refused with UnsupportedOperationException; only
        // selection listeners can be registered on this wrapper.
        throw new UnsupportedOperationException(decodeString(21302, 31497));
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
        throw new UnsupportedOperationException(decodeString(21301, 10787));
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        throw new UnsupportedOperationException(decodeString(21302, 31497));
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        throw new UnsupportedOperationException(decodeString(21302, 31497));
    }

    static {
        // Fills the four-slot table chunk by chunk: each chunk is copied as chars, each char XORed
        // with the current mask combined with a key chosen by its position, and the result
        // interned into the next slot.
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk of a block has a fixed length; position starts at -1 because it is
        // stepped once at the top of every pass, which also skips the length char ahead of each
        // later chunk.
        int chunkLength = 18;
        int position = -1;
        int mask = 59;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // Picks one of seven keys by position, so the same key recurs at every seventh
                // char of a chunk.
                switch (index % 7) {
                    case 0:
                        key = 53;
                        break;
                    case 1:
                        key = 18;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 113;
                        break;
                    case 4:
                        key = 44;
                        break;
                    case 5:
                        key = 3;
                        break;
                    default:
                        key = 17;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            // count must stay within the four slots of strings; interning makes each entry the
            // canonical instance of its text.
            strings[count++] = new String(chars).intern();
            // Steps past the chunk just read; if data remains, the char at the new position gives
            // the next chunk's length.
            position += chunkLength;
            if (position < dataLength) {
                // each following chunk is prefixed by its length
                chunkLength = data.charAt(position);
                continue;
            }
            // lastBlock is set only when switching to the second block, so the loop reads exactly
            // two blocks and exits once the second is used up.
            if (lastBlock) {
                break;
            }
            // the remaining strings come from a second block with its own mask
            data = "";
            dataLength = data.length();
            // The second block gets its own fixed first-chunk length and mask, and position
            // returns to -1 so its first pass starts at 0 like the first block.
            chunkLength = 21;
            position = -1;
            mask = 5;
            lastBlock = true;
        }
        // Each static final array is assigned exactly once, after the loop; stringCache starts
        // with every slot null, which decodeString treats as not yet decoded.
        encodedStrings = strings;
        stringCache = new String[4];
    }

    /**
     * Maps key to a table slot, returns the cached string if that slot was decoded before, and
     * otherwise decodes the slot's chars with two running byte keys derived from seed and caches
     * the result.
     */
    private static String decodeString(int key, int seed) {
        // The XOR with a fixed constant and the 16-bit mask turn the caller's key into a slot
        // number; a result outside the four slots throws ArrayIndexOutOfBoundsException.
        key = (key ^ 0x5335) & 65535;
        // A null slot means not decoded yet; later calls with the same key return the same
        // interned object without repeating the work.
        String result = stringCache[key];
        if (result == null) {
            char[] chars = encodedStrings[key].toCharArray();
            int xor1 = 0;
            // The low byte of the first char selects an offset from a fixed table covering all 256
            // byte values; that one offset is subtracted from both bytes of seed below.
            switch (chars[0] & 255) {
                case 0:
                    xor1 = 92;
                    break;
                case 1:
                    xor1 = 172;
                    break;
                case 2:
                    xor1 = 171;
                    break;
                case 3:
                    xor1 = 77;
                    break;
                case 4:
                    xor1 = 105;
                    break;
                case 5:
                    xor1 = 9;
                    break;
                case 6:
                    xor1 = 55;
                    break;
                case 7:
                    xor1 = 211;
                    break;
                case 8:
                    xor1 = 58;
                    break;
                case 9:
                    xor1 = 202;
                    break;
                case 10:
                    xor1 = 89;
                    break;
                case 11:
                    xor1 = 11;
                    break;
                case 12:
                    xor1 = 59;
                    break;
                case 13:
                    xor1 = 64;
                    break;
                case 14:
                    xor1 = 153;
                    break;
                case 15:
                    xor1 = 213;
                    break;
                case 16:
                    xor1 = 174;
                    break;
                case 17:
                    xor1 = 210;
                    break;
                case 18:
                    xor1 = 28;
                    break;
                case 19:
                    xor1 = 196;
                    break;
                case 20:
                    xor1 = 57;
                    break;
                case 21:
                    xor1 = 129;
                    break;
                case 22:
                    xor1 = 93;
                    break;
                case 23:
                    xor1 = 26;
                    break;
                case 24:
                    xor1 = 165;
                    break;
                case 25:
                    xor1 = 12;
                    break;
                case 26:
                    xor1 = 180;
                    break;
                case 27:
                    xor1 = 102;
                    break;
                case 28:
                    xor1 = 111;
                    break;
                case 29:
                    xor1 = 69;
                    break;
                case 30:
                    xor1 = 195;
                    break;
                case 31:
                    xor1 = 60;
                    break;
                case 32:
                    xor1 = 225;
                    break;
                case 33:
                    xor1 = 127;
                    break;
                case 34:
                    xor1 = 20;
                    break;
                case 35:
                    xor1 = 132;
                    break;
                case 36:
                    xor1 = 112;
                    break;
                case 37:
                    xor1 = 141;
                    break;
                case 38:
                    xor1 = 75;
                    break;
                case 39:
                    xor1 = 220;
                    break;
                case 40:
                    xor1 = 101;
                    break;
                case 41:
                    xor1 = 124;
                    break;
                case 42:
                    xor1 = 79;
                    break;
                case 43:
                    xor1 = 1;
                    break;
                case 44:
                    xor1 = 183;
                    break;
                case 45:
                    xor1 = 205;
                    break;
                case 46:
                    xor1 = 133;
                    break;
                case 47:
                    xor1 = 108;
                    break;
                case 48:
                    xor1 = 176;
                    break;
                case 49:
                    xor1 = 249;
                    break;
                case 50:
                    xor1 = 181;
                    break;
                case 51:
                    xor1 = 23;
                    break;
                case 52:
                    xor1 = 193;
                    break;
                case 53:
                    xor1 = 100;
                    break;
                case 54:
                    xor1 = 19;
                    break;
                case 55:
                    xor1 = 68;
                    break;
                case 56:
                    xor1 = 130;
                    break;
                case 57:
                    xor1 = 46;
                    break;
                case 58:
                    xor1 = 150;
                    break;
                case 59:
                    xor1 = 110;
                    break;
                case 60:
                    xor1 = 167;
                    break;
                case 61:
                    xor1 = 161;
                    break;
                case 62:
                    xor1 = 253;
                    break;
                case 63:
                    xor1 = 226;
                    break;
                case 64:
                    xor1 = 73;
                    break;
                case 65:
                    xor1 = 2;
                    break;
                case 66:
                    xor1 = 72;
                    break;
                case 67:
                    xor1 = 135;
                    break;
                case 68:
                    xor1 = 47;
                    break;
                case 69:
                    xor1 = 65;
                    break;
                case 70:
                    xor1 = 236;
                    break;
                case 71:
                    xor1 = 61;
                    break;
                case 72:
                    xor1 = 83;
                    break;
                case 73:
                    xor1 = 120;
                    break;
                case 74:
                    xor1 = 5;
                    break;
                case 75:
                    xor1 = 179;
                    break;
                case 76:
                    xor1 = 237;
                    break;
                case 77:
                    xor1 = 87;
                    break;
                case 78:
                    xor1 = 228;
                    break;
                case 79:
                    xor1 = 7;
                    break;
                case 80:
                    xor1 = 37;
                    break;
                case 81:
                    xor1 = 160;
                    break;
                case 82:
                    xor1 = 99;
                    break;
                case 83:
                    xor1 = 67;
                    break;
                case 84:
                    xor1 = 229;
                    break;
                case 85:
                    xor1 = 189;
                    break;
                case 86:
                    xor1 = 95;
                    break;
                case 87:
                    xor1 = 152;
                    break;
                case 88:
                    xor1 = 219;
                    break;
                case 89:
                    xor1 = 18;
                    break;
                case 90:
                    xor1 = 154;
                    break;
                case 91:
                    xor1 = 214;
                    break;
                case 92:
                    xor1 = 94;
                    break;
                case 93:
                    xor1 = 50;
                    break;
                case 94:
                    xor1 = 208;
                    break;
                case 95:
                    xor1 = 16;
                    break;
                case 96:
                    xor1 = 207;
                    break;
                case 97:
                    xor1 = 27;
                    break;
                case 98:
                    xor1 = 251;
                    break;
                case 99:
                    xor1 = 175;
                    break;
                case 100:
                    xor1 = 244;
                    break;
                case 101:
                    xor1 = 194;
                    break;
                case 102:
                    xor1 = 222;
                    break;
                case 103:
                    xor1 = 36;
                    break;
                case 104:
                    xor1 = 86;
                    break;
                case 105:
                    xor1 = 22;
                    break;
                case 106:
                    xor1 = 115;
                    break;
                case 107:
                    xor1 = 170;
                    break;
                case 108:
                    xor1 = 24;
                    break;
                case 109:
                    xor1 = 139;
                    break;
                case 110:
                    xor1 = 203;
                    break;
                case 111:
                    xor1 = 144;
                    break;
                case 112:
                    xor1 = 158;
                    break;
                case 113:
                    xor1 = 51;
                    break;
                case 114:
                    xor1 = 98;
                    break;
                case 115:
                    xor1 = 184;
                    break;
                case 116:
                    xor1 = 145;
                    break;
                case 117:
                    xor1 = 48;
                    break;
                case 118:
                    xor1 = 166;
                    break;
                case 119:
                    xor1 = 240;
                    break;
                case 120:
                    xor1 = 204;
                    break;
                case 121:
                    xor1 = 136;
                    break;
                case 122:
                    xor1 = 157;
                    break;
                case 123:
                    xor1 = 159;
                    break;
                case 124:
                    xor1 = 62;
                    break;
                case 125:
                    xor1 = 82;
                    break;
                case 126:
                    xor1 = 140;
                    break;
                case 127:
                    xor1 = 252;
                    break;
                case 128:
                    xor1 = 212;
                    break;
                case 129:
                    xor1 = 0;
                    break;
                case 130:
                    xor1 = 247;
                    break;
                case 131:
                    xor1 = 44;
                    break;
                case 132:
                    xor1 = 151;
                    break;
                case 133:
                    xor1 = 31;
                    break;
                case 134:
                    xor1 = 200;
                    break;
                case 135:
                    xor1 = 15;
                    break;
                case 136:
                    xor1 = 164;
                    break;
                case 137:
                    xor1 = 85;
                    break;
                case 138:
                    xor1 = 191;
                    break;
                case 139:
                    xor1 = 107;
                    break;
                case 140:
                    xor1 = 221;
                    break;
                case 141:
                    xor1 = 186;
                    break;
                case 142:
                    xor1 = 114;
                    break;
                case 143:
                    xor1 = 143;
                    break;
                case 144:
                    xor1 = 53;
                    break;
                case 145:
                    xor1 = 84;
                    break;
                case 146:
                    xor1 = 177;
                    break;
                case 147:
                    xor1 = 13;
                    break;
                case 148:
                    xor1 = 14;
                    break;
                case 149:
                    xor1 = 238;
                    break;
                case 150:
                    xor1 = 97;
                    break;
                case 151:
                    xor1 = 32;
                    break;
                case 152:
                    xor1 = 197;
                    break;
                case 153:
                    xor1 = 41;
                    break;
                case 154:
                    xor1 = 185;
                    break;
                case 155:
                    xor1 = 52;
                    break;
                case 156:
                    xor1 = 188;
                    break;
                case 157:
                    xor1 = 227;
                    break;
                case 158:
                    xor1 = 66;
                    break;
                case 159:
                    xor1 = 149;
                    break;
                case 160:
                    xor1 = 40;
                    break;
                case 161:
                    xor1 = 76;
                    break;
                case 162:
                    xor1 = 201;
                    break;
                case 163:
                    xor1 = 56;
                    break;
                case 164:
                    xor1 = 134;
                    break;
                case 165:
                    xor1 = 70;
                    break;
                case 166:
                    xor1 = 255;
                    break;
                case 167:
                    xor1 = 254;
                    break;
                case 168:
                    xor1 = 187;
                    break;
                case 169:
                    xor1 = 156;
                    break;
                case 170:
                    xor1 = 206;
                    break;
                case 171:
                    xor1 = 198;
                    break;
                case 172:
                    xor1 = 235;
                    break;
                case 173:
                    xor1 = 116;
                    break;
                case 174:
                    xor1 = 121;
                    break;
                case 175:
                    xor1 = 232;
                    break;
                case 176:
                    xor1 = 199;
                    break;
                case 177:
                    xor1 = 106;
                    break;
                case 178:
                    xor1 = 169;
                    break;
                case 179:
                    xor1 = 138;
                    break;
                case 180:
                    xor1 = 45;
                    break;
                case 181:
                    xor1 = 234;
                    break;
                case 182:
                    xor1 = 43;
                    break;
                case 183:
                    xor1 = 246;
                    break;
                case 184:
                    xor1 = 137;
                    break;
                case 185:
                    xor1 = 146;
                    break;
                case 186:
                    xor1 = 113;
                    break;
                case 187:
                    xor1 = 117;
                    break;
                case 188:
                    xor1 = 78;
                    break;
                case 189:
                    xor1 = 217;
                    break;
                case 190:
                    xor1 = 71;
                    break;
                case 191:
                    xor1 = 10;
                    break;
                case 192:
                    xor1 = 80;
                    break;
                case 193:
                    xor1 = 178;
                    break;
                case 194:
                    xor1 = 119;
                    break;
                case 195:
                    xor1 = 245;
                    break;
                case 196:
                    xor1 = 131;
                    break;
                case 197:
                    xor1 = 34;
                    break;
                case 198:
                    xor1 = 162;
                    break;
                case 199:
                    xor1 = 33;
                    break;
                case 200:
                    xor1 = 155;
                    break;
                case 201:
                    xor1 = 231;
                    break;
                case 202:
                    xor1 = 126;
                    break;
                case 203:
                    xor1 = 243;
                    break;
                case 204:
                    xor1 = 223;
                    break;
                case 205:
                    xor1 = 230;
                    break;
                case 206:
                    xor1 = 25;
                    break;
                case 207:
                    xor1 = 122;
                    break;
                case 208:
                    xor1 = 148;
                    break;
                case 209:
                    xor1 = 21;
                    break;
                case 210:
                    xor1 = 250;
                    break;
                case 211:
                    xor1 = 128;
                    break;
                case 212:
                    xor1 = 39;
                    break;
                case 213:
                    xor1 = 29;
                    break;
                case 214:
                    xor1 = 173;
                    break;
                case 215:
                    xor1 = 6;
                    break;
                case 216:
                    xor1 = 123;
                    break;
                case 217:
                    xor1 = 233;
                    break;
                case 218:
                    xor1 = 224;
                    break;
                case 219:
                    xor1 = 142;
                    break;
                case 220:
                    xor1 = 81;
                    break;
                case 221:
                    xor1 = 42;
                    break;
                case 222:
                    xor1 = 209;
                    break;
                case 223:
                    xor1 = 215;
                    break;
                case 224:
                    xor1 = 63;
                    break;
                case 225:
                    xor1 = 96;
                    break;
                case 226:
                    xor1 = 242;
                    break;
                case 227:
                    xor1 = 241;
                    break;
                case 228:
                    xor1 = 239;
                    break;
                case 229:
                    xor1 = 182;
                    break;
                case 230:
                    xor1 = 104;
                    break;
                case 231:
                    xor1 = 35;
                    break;
                case 232:
                    xor1 = 216;
                    break;
                case 233:
                    xor1 = 218;
                    break;
                case 234:
                    xor1 = 91;
                    break;
                case 235:
                    xor1 = 168;
                    break;
                case 236:
                    xor1 = 4;
                    break;
                case 237:
                    xor1 = 190;
                    break;
                case 238:
                    xor1 = 3;
                    break;
                case 239:
                    xor1 = 248;
                    break;
                case 240:
                    xor1 = 54;
                    break;
                case 241:
                    xor1 = 74;
                    break;
                case 242:
                    xor1 = 38;
                    break;
                case 243:
                    xor1 = 147;
                    break;
                case 244:
                    xor1 = 30;
                    break;
                case 245:
                    xor1 = 163;
                    break;
                case 246:
                    xor1 = 192;
                    break;
                case 247:
                    xor1 = 103;
                    break;
                case 248:
                    xor1 = 118;
                    break;
                case 249:
                    xor1 = 88;
                    break;
                case 250:
                    xor1 = 17;
                    break;
                case 251:
                    xor1 = 125;
                    break;
                case 252:
                    xor1 = 90;
                    break;
                case 253:
                    xor1 = 49;
                    break;
                case 254:
                    xor1 = 8;
                    break;
                default:
                    xor1 = 109;
                    break;
            }
            // The low byte of seed minus the offset, wrapped into 0..255; with low byte 10 and
            // offset 20 the key is 246.
            int k1 = (seed & 255) - xor1;
            if (k1 < 0) {
                k1 += 256;
            }
            // The second byte of seed treated the same way, giving the key for odd positions.
            int k23 = ((seed & 65535) >>> 8) - xor1;
            if (k23 < 0) {
                k23 += 256;
            }
            // Even positions use k1 and odd positions k23; each key changes after every use, so a
            // char's result depends on every earlier char of the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ k1);
                    // Rotates the byte right by three bits, so 9 (00001001) becomes 33 (00100001),
                    // then mixes in the char just produced, making the next key of this parity
                    // depend on it.
                    k1 = ((k1 >>> 3) | (k1 << 5)) & 255;
                    k1 = (chars[i] ^ k1) & 255;
                } else {
                    chars[i] = (char) (chars[i] ^ k23);
                    k23 = ((k23 >>> 3) | (k23 << 5)) & 255;
                    k23 = (chars[i] ^ k23) & 255;
                }
            }
            // Stored in the cache so the decoding loop runs once per slot; interning shares the
            // result with any equal string already in the pool.
            result = new String(chars).intern();
            stringCache[key] = result;
        }
        return result;
    }
}
