/*
 * Keeps a sorted view over a wrapped combo box model by holding an array of actual-model row
 * numbers in display order, ordered by comparing the elements those rows hold. The class registers
 * itself as a ListDataListener on the actual model. Each add, remove or change event then updates
 * that array. When optimized it patches single rows with a binary search, otherwise it rebuilds
 * and merge-sorts the whole array, and either way it fires matching events in view coordinates.
 * Changing the sort order resorts or rebuilds the array and notifies registered SortListeners. A
 * static initializer fills a two-slot string table, which decryptString decodes lazily, and runs
 * startup checks before the class can be used.
 */
package com.jidesoft.combobox;

import com.jidesoft.comparator.ComparatorContext;
import com.jidesoft.comparator.ObjectComparatorManager;
import com.jidesoft.grid.SortEvent;
import com.jidesoft.grid.SortListener;
import com.jidesoft.list.ListModelWrapper;
import com.jidesoft.utils.Lm;
import com.jidesoft.utils.Q;

import java.util.Comparator;

import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The wrapper model for ComboBoxModel which provides sorting capability.
 */
public class SortableComboBoxModel<E> extends DefaultComboBoxModelWrapper<E> implements ListDataListener {

    private static final long serialVersionUID = 7114812950561886305L;
    /**
     * Passed to ObjectComparatorManager when a comparator is looked up by class. A non-null value
     * alone sends every comparison of non-null elements down the comparator branch of
     * compareValues.
     */
    private ComparatorContext comparatorContext;

    /**
     * When non-null it is used for every pair of non-null elements, taking precedence over the
     * String and Comparable rules in compareValues.
     */
    private Comparator<E> comparator;

    /**
     * When true, compareValues skips its String and Comparable shortcuts and always goes through
     * getComparator or ObjectComparatorManager.
     */
    private boolean alwaysUseComparators = false;

    /**
     * Filled once by the static initializer with two entries, and indexed by decryptString through
     * a slot number derived from its first argument.
     */
    private static final String[] ENCODED;

    /**
     * Per-slot cache of decryptString results. It is parallel to ENCODED and starts with every
     * slot null, so each slot is decoded at most once.
     */
    private static final String[] DECRYPTED;

    // Decodes the string table, then verifies the license classes.
    static {
        // Holds exactly two entries. count advances by one per decoded chunk, so the input must
        // hold no more than two chunks.
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // The first chunk length comes from this char constant. Each later chunk length is read
        // from the character that follows the previous chunk.
        char chunkLength = '%';
        int position = -1;
        while (true) {
            // The increment at the top of each pass steps past the length character read at the
            // end of the previous pass. On the first pass it moves from -1 to 0.
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The key cycles with period 7 over positions within the chunk, and each character
                // is XORed with 63 ^ key, so position 0 and position 7 use the same mask.
                switch (index % 7) {
                    case 0:
                        key = 35;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 85;
                        break;
                    case 4:
                        key = 61;
                        break;
                    case 5:
                        key = 21;
                        break;
                    default:
                        key = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (63 ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // Moves position past the chunk just decoded and stops when the end of the input is
            // reached. Otherwise the character at the new position gives the next chunk length.
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        ENCODED = strings;
        DECRYPTED = new String[2];
        try {
            // The number of declared methods reported by reflection for Lm must be one of two
            // accepted counts. Any other count prints a decoded message with the actual count and
            // ends the JVM with status -1.
            if (Lm.class.getDeclaredMethods().length != 29 && Lm.class.getDeclaredMethods().length != 31) {
                System.err.println(decryptString(-4164, -30309) + Lm.class.getDeclaredMethods().length);
                System.exit(-1);
            }
        }
        catch (Exception e) {
            System.exit(-1);
        }
        // When Q.zz(4) returns false, Lm.showInvalidProductMessage is called with this class's
        // name and 4, and class initialization then continues.
        if (!Q.zz(4)) {
            Lm.showInvalidProductMessage(SortableComboBoxModel.class.getName(), 4);
        }
    }

    /**
     * Leaves the actual model unset. setActualModel must be called before any event handler or
     * sort runs, because they read actualModel and indexes.
     */
    public SortableComboBoxModel() {
    }

    /**
     * Goes through setActualModel so that listener registration and the index rebuild happen
     * exactly as they do when the model is replaced later.
     */
    public SortableComboBoxModel(ComboBoxModel<E> model) {
        setActualModel(model);
    }

    /**
     * Calls super first so that actualModel is in place before rebuildIndexes reads it.
     * Registering this object as listener routes every later change of the model into the three
     * handlers below. This method only rebuilds the index array and does not sort it.
     */
    @Override
    public void setActualModel(ComboBoxModel<E> model) {
        super.setActualModel(model);
        model.addListDataListener(this);
        rebuildIndexes();
    }

    /**
     * compareIndexes tests only whether _sortOrder is greater than zero, so any positive order
     * sorts ascending and any other value sorts descending.
     */
    public static final int SORT_ASCENDING = 1;

    public static final int SORT_DESCENDING = -1;

    public static final int UNSORTED = 0;

    /**
     * Starts as ascending, so listener events take the sorted branches from the first event even
     * before any explicit sort call.
     */
    private int _sortOrder = SORT_ASCENDING;

    /**
     * When false, rows added in optimized mode are appended at the end of the view rather than
     * placed by binary search, and changed rows keep their position.
     */
    private boolean _autoResort = true;

    /**
     * Selects per-row index patching (true) or a full rebuild and merge sort on every event
     * (false).
     */
    private boolean _optimized = true;

    @Override
    public void intervalAdded(ListDataEvent e) {
        super.intervalAdded(e);
        // Unsorted views mirror the actual order, so a rebuild plus forwarding the same range
        // keeps the view aligned. Note that this branch passes the event's source rather than this
        // object.
        if (_sortOrder == UNSORTED) {
            rebuildIndexes();
            fireIntervalAdded(e.getSource(), e.getIndex0(), e.getIndex1());
            return;
        }

        if (isOptimized()) {
            // Rows are processed in ascending order, one event per row, because each insert or
            // append changes the positions that later rows are compared against.
            for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
                if (isAutoResort()) {
                    // insertIndex returns the view position where the row was placed. For example,
                    // with indexes [2,0,1] over actual ["b","c","a"], inserting "bb" at actual 1
                    // reports view row 2.
                    int index = insertIndex(i);
                    fireIntervalAdded(e.getSource(), index, index);
                }
                else {
                    // appendIndex puts the row at the end of the view, so the view can become
                    // unsorted until resort is called.
                    int index = appendIndex(i);
                    fireIntervalAdded(e.getSource(), index, index);
                }
            }
        }
        else {
            // The full path re-sorts everything and reports the whole range as changed instead of
            // reporting an insertion.
            sortIndexes();
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
        super.intervalRemoved(e);
        // The removed range is forwarded unchanged because, in the unsorted case, view rows equal
        // actual rows.
        if (_sortOrder == UNSORTED) {
            rebuildIndexes();
            fireIntervalRemoved(this, e.getIndex0(), e.getIndex1());
            return;
        }

        if (isOptimized()) {
            // When the event covers the range 0 through getSize() - 1, the array is rebuilt at
            // once instead of removing each row individually.
            if (e.getIndex0() == 0 && e.getIndex1() == getSize() - 1) {
                rebuildIndexes();
                fireIntervalRemoved(this, e.getIndex0(), e.getIndex1());
            }
            else {
                // Walks from the highest removed actual row down to the lowest, so the decrement
                // in removeIndex never renumbers a row that the loop has yet to visit.
                for (int i = e.getIndex1(); i >= e.getIndex0(); i--) {
                    // The view position must be read before removeIndex drops it, because the
                    // removal event is fired with that view position, not with the actual row.
                    int index = getIndexAt(i);
                    if (index != -1) {
                        // A row with no view position (-1) is skipped and no event is fired for
                        // it.
                        removeIndex(i);
                        fireIntervalRemoved(this, index, index);
                    }
                }
            }
        }
        else {
            sortIndexes();
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
        super.contentsChanged(e);
        // Forwards the changed range as is, after the rebuild, because the unsorted view uses
        // actual order.
        if (_sortOrder == UNSORTED) {
            rebuildIndexes();
            fireContentsChanged(this, e.getIndex0(), e.getIndex1());
            return;
        }

        if (isOptimized()) {
            if (isAutoResort()) {
                // Walks changed rows from high to low. Each one is taken out and put back through
                // binary search so that it lands where its new value sorts.
                for (int i = e.getIndex1(); i >= e.getIndex0(); i--) {
                    int index = getIndexAt(i);
                    // Skips rows with no view position, and rows whose view position equals their
                    // actual row number, leaving them where they are.
                    if (index == -1 || i == index) {
                        continue;
                    }
                    removeIndex(i);
                    insertIndex(i);
                    // The event carries the view position held before the move, not the position
                    // the row now occupies.
                    fireContentsChanged(this, index, index);
                }
            }
            else {
                // Without auto-resort the order is kept and the whole view is reported as changed
                // so that renderers repaint the new values.
                fireContentsChanged(this, 0, getSize() - 1);
            }
        }
        else {
            sortIndexes();
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }

    private void sortIndexes() {
        // The rebuild resets indexes before sorting. The clone is the merge source and indexes
        // itself the destination, so both start with identical contents, which mergeSort relies
        // on.
        rebuildIndexes();
        sortRange((int[]) indexes.clone(), indexes, 0, indexes.length);
    }

    /**
     * Searches the array for the specified index using the binary search algorithm, comparing with
     * compareIndexes. The array must already be sorted in that order.
     *
     * @param a   the array to be searched
     * @param key the value to be searched for
     * @return the position of the search key, if it is contained in the array; otherwise the insertion point, that is
     * the position at which the key would be inserted into the array.
     */
    protected int findIndex(int[] a, int key) {
        // Binary search whose comparison reads elements through compareIndexes, so it honours the
        // current sort order and comparator. The array a must already be sorted that way.
        int low = 0;
        int high = a.length - 1;
        boolean found = false;
        // This starting value is returned only after a match, at which point it has been replaced
        // by mid, so it never reaches the caller otherwise.
        int result = high;

        while (low <= high) {
            // The shift halves the sum. The indexes are non-negative array positions, so for them
            // it equals dividing by two.
            int mid = (low + high) >> 1;
            int midVal = compareIndexes(a[mid], key);

            if (midVal < 0) {
                low = mid + 1;
            }
            else if (midVal > 0) {
                high = mid - 1;
            }
            else {
                result = mid;
                found = true;
                break;
            }
        }
        if (found) {
            return result;
        }
        else {
            // On a miss, low is the first position whose element sorts after the key. For example,
            // searching for "bb" among a, b, c ends with low = 2.
            return low;
        }
    }

    /**
     * Protected hook through which sortIndexes sorts. On return dest must hold the permutation
     * ordered over startIndex up to, but not including, endIndex.
     */
    protected void sortRange(int[] src, int[] dest, int startIndex, int endIndex) {
        mergeSort(src, dest, startIndex, endIndex);
    }

    /**
     * Applies the sort direction to the raw element comparison. For example, in descending order
     * "a" against "b" gives -1 from compareElementsAt, which is returned as 1, so "b" comes first.
     */
    protected int compareIndexes(int index1, int index2) {
        int result = compareElementsAt(index1, index2);
        if (result == 0) {
            return 0;
        }
        if (_sortOrder > 0) {
            return result;
        }
        return -result;
    }

    /**
     * Top-down merge sort that swaps the roles of src and dest at each level, so every recursive
     * call sorts its half into what is src at this level.
     */
    private void mergeSort(int src[], int dest[],
                           int low, int high) {
        int length = high - low;

        // Ranges shorter than two are left alone. That is correct only because src and dest hold
        // the same values there, which sortIndexes guarantees by cloning.
        if (length < 2) {
            return;
        }
        int mid = (low + high) / 2;
        mergeSort(dest, src, low, mid);
        mergeSort(dest, src, mid, high);

        // When the last item of the left half sorts no later than the first item of the right
        // half, the halves are already in order and are copied straight across. For example,
        // b,a,d,c becomes a,b then c,d, and b ≤ c, so the result is a,b,c,d.
        if (high - low >= 4) {
            if (compareIndexes(src[mid - 1], src[mid]) <= 0) {
                for (int i = low; i < high; i++) {
                    dest[i] = src[i];
                }
                return;
            }
        }

        for (int i = low, p = low, q = mid; i < high; i++) {
            // Taking from the left half on ties (<= 0) keeps equal elements in their incoming
            // order, so the sort is stable.
            if (q >= high || (p < mid && compareIndexes(src[p], src[q]) <= 0)) {
                dest[i] = src[p++];
            }
            else {
                dest[i] = src[q++];
            }
        }
    }

    /**
     * Reads both elements from the actual model, so the arguments must be actual row numbers, not
     * view positions.
     */
    private int compareElementsAt(int index1, int index2) {
        Object element1 = actualModel.getElementAt(index1);
        Object element2 = actualModel.getElementAt(index2);
        // Nulls are ordered before every non-null element. compareIndexes negates this in
        // descending order, so nulls then sort last.
        if (element1 == null) {
            if (element2 == null) {
                return 0;
            }
            return -1;
        }
        if (element2 == null) {
            return 1;
        }
        return compareValues((E) element1, (E) element2);
    }

    /**
     * Chooses how two elements are ordered. An explicit comparator, a comparator context or
     * alwaysUseComparators sends the pair to a comparator. Otherwise Strings are compared ignoring
     * case, Comparables of related classes use compareTo, and other pairs go to a comparator
     * looked up for element1's class.
     */
    @SuppressWarnings({"unchecked"})
    protected int compareValues(E element1, E element2) {
        try {
            Comparator comparator;
            // In this branch a null element1 fails on getClass(), and the exception is caught
            // below, so the pair compares as 0.
            if (isAlwaysUseComparators() || getComparator() != null || getComparatorContext() != null) {
                comparator = getComparator();
                if (comparator == null) {
                    comparator = ObjectComparatorManager.getComparator(element1.getClass(), getComparatorContext());
                }
                return comparator.compare(element1, element2);
            }
            if (element1 == null) {
                element1 = element2;
                if (element1 == null) {
                    return 0;
                }
                else {
                    return -1;
                }
            }
            if (element2 == null) {
                return 1;
            }

            // Case is ignored for Strings, so "apple" and "Apple" compare equal and keep their
            // incoming order under the stable merge sort.
            if (element1 instanceof String && element2 instanceof String) {
                return ((String) element1).compareToIgnoreCase((String) element2);
            }
            else if (element1 instanceof Comparable &&
                    element2 instanceof Comparable &&
                    element1.getClass().isAssignableFrom(element2.getClass())) {
                // compareTo is called on the element whose class is the same as, or a supertype
                // of, the other element's class.
                return ((Comparable) element1).compareTo(element2);
            }
            else if (element1 instanceof Comparable &&
                    element2 instanceof Comparable &&
                    element2.getClass().isAssignableFrom(element1.getClass())) {
                // The second element's compareTo is used when only its class is the supertype, and
                // the result is negated to keep the argument order. For example, if it returns 1,
                // then element1 sorts first.
                return -((Comparable) element2).compareTo(element1);
            }
            else { // not comparable
                // Also reached when both elements are Comparable but neither class is assignable
                // from the other, for example an Integer paired with a Long.
                comparator = getComparator();
                if (comparator == null) {
                    comparator = ObjectComparatorManager.getComparator(element1.getClass(), getComparatorContext());
                }
                return comparator.compare(element1, element2);
            }
        }
        catch (Exception e) {
            return 0;
        }
    }

    public Comparator<E> getComparator() {
        return comparator;
    }

    public void setComparator(Comparator<E> comparator) {
        this.comparator = comparator;
    }

    /**
     * Gets the comparator context.
     *
     * @return the comparator context.
     */
    public ComparatorContext getComparatorContext() {
        return comparatorContext;
    }

    /**
     * Sets the comparator context.
     *
     * @param comparatorContext the comparator context.
     */
    public void setComparatorContext(ComparatorContext comparatorContext) {
        this.comparatorContext = comparatorContext;
    }

    /**
     * Gets the sort order.
     *
     * @return <code>UNSORTED</code> or <code>SORT_ASCENDING</code> or <code>SORT_DESCENDING</code>.
     */
    public int getSortOrder() {
        return _sortOrder;
    }

    /**
     * Sets the sort order of this sorted model. The sort order can be <code>UNSORTED</code>, for example to
     * reset the model to its original item ordering, <code>SORT_ASCENDING</code> for an ascending sort and
     * <code>SORT_DESCENDING</code> for a descending sort.
     *
     * @param sortOrder the new sort order
     */
    public void setSortOrder(int sortOrder) {
        // Values other than 0, 1 and -1 are rejected with an IllegalArgumentException.
        if (!(sortOrder == UNSORTED || sortOrder == SORT_ASCENDING || sortOrder == SORT_DESCENDING)) {
            throw new IllegalArgumentException(decryptString(-4163, -4430));
        }
        _sortOrder = sortOrder;
        // unsort already fires the sort event, so returning here keeps listeners from being
        // notified twice.
        if (_sortOrder == UNSORTED) {
            reset();
            return;
        }
        else {
            // After the order is stored, the array is rebuilt and sorted, and the whole view is
            // reported as changed.
            sortIndexes();
            fireContentsChanged(this, 0, getSize() - 1);
        }

        fireSortEvent();
    }

    /**
     * Sorts the model in ascending order.
     * <p/>
     * String items are compared case-insensitively.
     */
    public void sort() {
        setSortOrder(SORT_ASCENDING);
    }

    /**
     * Sorts the model in specified order.
     */
    public void sort(int sortOrder) {
        setSortOrder(sortOrder);
    }

    /**
     * Reverts to the original (unsorted) order of the model.
     */
    public void unsort() {
        // The order is set directly rather than through setSortOrder, so no validation runs. The
        // array is rebuilt in actual order and both contents and sort listeners are notified.
        _sortOrder = UNSORTED;
        rebuildIndexes();
        fireContentsChanged(this, 0, getSize() - 1);
        fireSortEvent();
    }

    /**
     * This method is the same as unsort.
     */
    public void reset() {
        unsort();
    }

    @Override
    public void setIndexes(int[] indexes) {
        // An array supplied from outside is not a sort result, so the model is marked unsorted.
        // Later events then take the UNSORTED branches, which call rebuildIndexes.
        _sortOrder = UNSORTED;
        super.setIndexes(indexes);
    }

    /**
     * Follows getActualModel through a chain of ListModelWrapper objects and returns the first
     * SortableComboBoxModel found. It returns null if the chain ends in null or at any other kind
     * of model.
     */
    public static SortableComboBoxModel getSortableListModel(ListModel model) {
        while (model != null) {
            if (model instanceof SortableComboBoxModel) {
                return (SortableComboBoxModel) model;
            }
            else if (model instanceof ListModelWrapper) {
                model = ((ListModelWrapper) model).getActualModel();
            }
            else {
                break;
            }
        }
        return null;
    }

    public boolean isOptimized() {
        return _optimized;
    }

    public void setOptimized(boolean optimized) {
        _optimized = optimized;
    }

    public boolean isAutoResort() {
        return _autoResort;
    }

    public void setAutoResort(boolean autoResort) {
        _autoResort = autoResort;
    }

    /**
     * Reorders rows that were appended or changed while auto-resort was off. It does nothing when
     * the model is unsorted.
     */
    public void resort() {
        if (_sortOrder != UNSORTED) {
            sortIndexes();
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }

    /**
     * SortListeners are stored here under SortListener.class and are read back by the add, remove,
     * get and fire methods below.
     */
    protected javax.swing.event.EventListenerList listenerList = new javax.swing.event.EventListenerList();

    public void addSortListener(SortListener listener) {
        listenerList.add(SortListener.class, listener);
    }

    public void removeSortListener(SortListener listener) {
        listenerList.remove(SortListener.class, listener);
    }

    public SortListener[] getSortListeners() {
        return listenerList.getListeners(SortListener.class);
    }

    public void fireSortEvent() {
        // EventListenerList stores alternating class and listener entries, so the loop steps by
        // two and reads the listener at i + 1.
        Object[] listeners = listenerList.getListenerList();
        SortEvent e = null;

        // Walking from the end notifies the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SortListener.class) {
                // A single SortEvent is created lazily and shared by all listeners, and none is
                // created if no SortListener is registered.
                if (e == null) {
                    e = new SortEvent(this);
                }
                ((SortListener) listeners[i + 1]).sortChanged(e);
            }
        }
    }

    /**
     * Drops actual row idx from the view and then renumbers every later row down by one to match
     * the shrunken actual model. For example, [3,0,1,2] with idx 1 becomes [3,0,2] and then
     * [2,0,1].
     */
    private void removeIndex(int idx) {
        // Used here as the position in indexes that holds actual row idx. It must be read before
        // the array is copied.
        int indexAt = getIndexAt(idx);
        int[] indices = (int[]) indexes.clone();
        indexes = new int[indices.length - 1];
        System.arraycopy(indices, 0, indexes, 0, indexAt);
        System.arraycopy(indices, indexAt + 1, indexes, indexAt, indexes.length - indexAt);
        for (int i = 0; i < indexes.length; i++) {
            int oldIndex = indexes[i];
            if (oldIndex > idx) {
                indexes[i] = oldIndex - 1;
            }
        }
    }

    /**
     * Adds actual row idx to the view at its sorted position and returns that view position. Rows
     * at or above idx are shifted up first, so that stored numbers match the actual model after
     * the insertion.
     */
    private int insertIndex(int idx) {
        int indexToAdd = 0;
        for (int i = 0; i < indexes.length; i++) {
            int oldIndex = indexes[i];
            if (oldIndex < idx) {
                continue;
            }
            indexes[i] = oldIndex + 1;
        }
        // Searches the shifted array, which does not yet contain idx, so the search compares the
        // new element against the existing rows only.
        indexToAdd = findIndex(indexes, idx);
        int[] newIndices = (int[]) indexes.clone();
        indexes = new int[newIndices.length + 1];
        // Copies the head, stores idx at the found position and copies the tail one slot further
        // on, which grows the array by exactly one.
        System.arraycopy(newIndices, 0, indexes, 0, indexToAdd);
        indexes[indexToAdd] = idx;
        System.arraycopy(newIndices, indexToAdd, indexes, indexToAdd + 1, indexes.length - indexToAdd - 1);
        return indexToAdd;
    }

    /**
     * Shifts stored rows at or above idx up by one in the same way as insertIndex, then adds idx
     * as the last view row and returns that position, equal to the old length.
     */
    private int appendIndex(int idx) {
        for (int i = 0; i < indexes.length; i++) {
            int oldIndex = indexes[i];
            if (oldIndex < idx) {
                continue;
            }
            indexes[i] = oldIndex + 1;
        }
        int[] temp = (int[]) indexes.clone();
        indexes = new int[temp.length + 1];
        System.arraycopy(temp, 0, indexes, 0, temp.length);
        indexes[temp.length] = idx;
        return temp.length;
    }

    public boolean isAlwaysUseComparators() {
        return alwaysUseComparators;
    }

    public void setAlwaysUseComparators(boolean alwaysUseComparators) {
        this.alwaysUseComparators = alwaysUseComparators;
    }

    private static String decryptString(int s1, int s2) {
        // Only the low 16 bits of the masked first argument select the table slot, and the result
        // must be 0 or 1 to fit the two-slot tables.
        int tableIndex = (s1 ^ 0xFFFFEFBC) & 65535;
        // A cached result is returned without decoding again.
        if (DECRYPTED[tableIndex] != null) {
            return DECRYPTED[tableIndex];
        }
        char[] enc = ENCODED[tableIndex].toCharArray();
        int k1;
        // The low byte of the first encoded character selects k1 from a fixed 256-entry table.
        // Values 0 to 254 have explicit cases and 255 falls to the default.
        switch (enc[0] & 255) {
            case 0:
                k1 = 28;
                break;
            case 1:
                k1 = 84;
                break;
            case 2:
                k1 = 10;
                break;
            case 3:
                k1 = 177;
                break;
            case 4:
                k1 = 71;
                break;
            case 5:
                k1 = 237;
                break;
            case 6:
                k1 = 15;
                break;
            case 7:
                k1 = 241;
                break;
            case 8:
                k1 = 151;
                break;
            case 9:
                k1 = 95;
                break;
            case 10:
                k1 = 22;
                break;
            case 11:
                k1 = 226;
                break;
            case 12:
                k1 = 163;
                break;
            case 13:
                k1 = 197;
                break;
            case 14:
                k1 = 29;
                break;
            case 15:
                k1 = 67;
                break;
            case 16:
                k1 = 172;
                break;
            case 17:
                k1 = 193;
                break;
            case 18:
                k1 = 30;
                break;
            case 19:
                k1 = 66;
                break;
            case 20:
                k1 = 83;
                break;
            case 21:
                k1 = 191;
                break;
            case 22:
                k1 = 77;
                break;
            case 23:
                k1 = 238;
                break;
            case 24:
                k1 = 102;
                break;
            case 25:
                k1 = 63;
                break;
            case 26:
                k1 = 17;
                break;
            case 27:
                k1 = 86;
                break;
            case 28:
                k1 = 161;
                break;
            case 29:
                k1 = 235;
                break;
            case 30:
                k1 = 50;
                break;
            case 31:
                k1 = 122;
                break;
            case 32:
                k1 = 121;
                break;
            case 33:
                k1 = 165;
                break;
            case 34:
                k1 = 162;
                break;
            case 35:
                k1 = 244;
                break;
            case 36:
                k1 = 176;
                break;
            case 37:
                k1 = 250;
                break;
            case 38:
                k1 = 190;
                break;
            case 39:
                k1 = 34;
                break;
            case 40:
                k1 = 224;
                break;
            case 41:
                k1 = 59;
                break;
            case 42:
                k1 = 233;
                break;
            case 43:
                k1 = 9;
                break;
            case 44:
                k1 = 26;
                break;
            case 45:
                k1 = 227;
                break;
            case 46:
                k1 = 99;
                break;
            case 47:
                k1 = 46;
                break;
            case 48:
                k1 = 111;
                break;
            case 49:
                k1 = 58;
                break;
            case 50:
                k1 = 37;
                break;
            case 51:
                k1 = 188;
                break;
            case 52:
                k1 = 150;
                break;
            case 53:
                k1 = 159;
                break;
            case 54:
                k1 = 64;
                break;
            case 55:
                k1 = 4;
                break;
            case 56:
                k1 = 24;
                break;
            case 57:
                k1 = 32;
                break;
            case 58:
                k1 = 88;
                break;
            case 59:
                k1 = 36;
                break;
            case 60:
                k1 = 208;
                break;
            case 61:
                k1 = 145;
                break;
            case 62:
                k1 = 0;
                break;
            case 63:
                k1 = 240;
                break;
            case 64:
                k1 = 12;
                break;
            case 65:
                k1 = 137;
                break;
            case 66:
                k1 = 49;
                break;
            case 67:
                k1 = 213;
                break;
            case 68:
                k1 = 42;
                break;
            case 69:
                k1 = 44;
                break;
            case 70:
                k1 = 223;
                break;
            case 71:
                k1 = 170;
                break;
            case 72:
                k1 = 13;
                break;
            case 73:
                k1 = 85;
                break;
            case 74:
                k1 = 187;
                break;
            case 75:
                k1 = 220;
                break;
            case 76:
                k1 = 98;
                break;
            case 77:
                k1 = 130;
                break;
            case 78:
                k1 = 222;
                break;
            case 79:
                k1 = 23;
                break;
            case 80:
                k1 = 133;
                break;
            case 81:
                k1 = 54;
                break;
            case 82:
                k1 = 167;
                break;
            case 83:
                k1 = 211;
                break;
            case 84:
                k1 = 232;
                break;
            case 85:
                k1 = 198;
                break;
            case 86:
                k1 = 52;
                break;
            case 87:
                k1 = 68;
                break;
            case 88:
                k1 = 55;
                break;
            case 89:
                k1 = 153;
                break;
            case 90:
                k1 = 132;
                break;
            case 91:
                k1 = 135;
                break;
            case 92:
                k1 = 245;
                break;
            case 93:
                k1 = 39;
                break;
            case 94:
                k1 = 196;
                break;
            case 95:
                k1 = 147;
                break;
            case 96:
                k1 = 96;
                break;
            case 97:
                k1 = 31;
                break;
            case 98:
                k1 = 225;
                break;
            case 99:
                k1 = 8;
                break;
            case 100:
                k1 = 94;
                break;
            case 101:
                k1 = 206;
                break;
            case 102:
                k1 = 80;
                break;
            case 103:
                k1 = 73;
                break;
            case 104:
                k1 = 242;
                break;
            case 105:
                k1 = 201;
                break;
            case 106:
                k1 = 212;
                break;
            case 107:
                k1 = 79;
                break;
            case 108:
                k1 = 104;
                break;
            case 109:
                k1 = 56;
                break;
            case 110:
                k1 = 178;
                break;
            case 111:
                k1 = 216;
                break;
            case 112:
                k1 = 231;
                break;
            case 113:
                k1 = 138;
                break;
            case 114:
                k1 = 189;
                break;
            case 115:
                k1 = 53;
                break;
            case 116:
                k1 = 254;
                break;
            case 117:
                k1 = 217;
                break;
            case 118:
                k1 = 70;
                break;
            case 119:
                k1 = 134;
                break;
            case 120:
                k1 = 184;
                break;
            case 121:
                k1 = 236;
                break;
            case 122:
                k1 = 168;
                break;
            case 123:
                k1 = 110;
                break;
            case 124:
                k1 = 11;
                break;
            case 125:
                k1 = 139;
                break;
            case 126:
                k1 = 192;
                break;
            case 127:
                k1 = 200;
                break;
            case 128:
                k1 = 118;
                break;
            case 129:
                k1 = 114;
                break;
            case 130:
                k1 = 175;
                break;
            case 131:
                k1 = 117;
                break;
            case 132:
                k1 = 140;
                break;
            case 133:
                k1 = 103;
                break;
            case 134:
                k1 = 1;
                break;
            case 135:
                k1 = 253;
                break;
            case 136:
                k1 = 169;
                break;
            case 137:
                k1 = 87;
                break;
            case 138:
                k1 = 126;
                break;
            case 139:
                k1 = 149;
                break;
            case 140:
                k1 = 18;
                break;
            case 141:
                k1 = 252;
                break;
            case 142:
                k1 = 228;
                break;
            case 143:
                k1 = 82;
                break;
            case 144:
                k1 = 155;
                break;
            case 145:
                k1 = 154;
                break;
            case 146:
                k1 = 41;
                break;
            case 147:
                k1 = 248;
                break;
            case 148:
                k1 = 120;
                break;
            case 149:
                k1 = 124;
                break;
            case 150:
                k1 = 40;
                break;
            case 151:
                k1 = 109;
                break;
            case 152:
                k1 = 2;
                break;
            case 153:
                k1 = 119;
                break;
            case 154:
                k1 = 247;
                break;
            case 155:
                k1 = 182;
                break;
            case 156:
                k1 = 148;
                break;
            case 157:
                k1 = 249;
                break;
            case 158:
                k1 = 69;
                break;
            case 159:
                k1 = 113;
                break;
            case 160:
                k1 = 16;
                break;
            case 161:
                k1 = 27;
                break;
            case 162:
                k1 = 131;
                break;
            case 163:
                k1 = 144;
                break;
            case 164:
                k1 = 51;
                break;
            case 165:
                k1 = 62;
                break;
            case 166:
                k1 = 143;
                break;
            case 167:
                k1 = 20;
                break;
            case 168:
                k1 = 38;
                break;
            case 169:
                k1 = 199;
                break;
            case 170:
                k1 = 183;
                break;
            case 171:
                k1 = 171;
                break;
            case 172:
                k1 = 158;
                break;
            case 173:
                k1 = 65;
                break;
            case 174:
                k1 = 210;
                break;
            case 175:
                k1 = 76;
                break;
            case 176:
                k1 = 215;
                break;
            case 177:
                k1 = 142;
                break;
            case 178:
                k1 = 116;
                break;
            case 179:
                k1 = 106;
                break;
            case 180:
                k1 = 89;
                break;
            case 181:
                k1 = 204;
                break;
            case 182:
                k1 = 203;
                break;
            case 183:
                k1 = 91;
                break;
            case 184:
                k1 = 230;
                break;
            case 185:
                k1 = 157;
                break;
            case 186:
                k1 = 195;
                break;
            case 187:
                k1 = 74;
                break;
            case 188:
                k1 = 214;
                break;
            case 189:
                k1 = 101;
                break;
            case 190:
                k1 = 136;
                break;
            case 191:
                k1 = 35;
                break;
            case 192:
                k1 = 61;
                break;
            case 193:
                k1 = 33;
                break;
            case 194:
                k1 = 174;
                break;
            case 195:
                k1 = 180;
                break;
            case 196:
                k1 = 173;
                break;
            case 197:
                k1 = 160;
                break;
            case 198:
                k1 = 19;
                break;
            case 199:
                k1 = 75;
                break;
            case 200:
                k1 = 60;
                break;
            case 201:
                k1 = 6;
                break;
            case 202:
                k1 = 3;
                break;
            case 203:
                k1 = 127;
                break;
            case 204:
                k1 = 243;
                break;
            case 205:
                k1 = 90;
                break;
            case 206:
                k1 = 234;
                break;
            case 207:
                k1 = 255;
                break;
            case 208:
                k1 = 14;
                break;
            case 209:
                k1 = 115;
                break;
            case 210:
                k1 = 146;
                break;
            case 211:
                k1 = 194;
                break;
            case 212:
                k1 = 207;
                break;
            case 213:
                k1 = 179;
                break;
            case 214:
                k1 = 221;
                break;
            case 215:
                k1 = 219;
                break;
            case 216:
                k1 = 141;
                break;
            case 217:
                k1 = 43;
                break;
            case 218:
                k1 = 72;
                break;
            case 219:
                k1 = 93;
                break;
            case 220:
                k1 = 78;
                break;
            case 221:
                k1 = 186;
                break;
            case 222:
                k1 = 166;
                break;
            case 223:
                k1 = 48;
                break;
            case 224:
                k1 = 107;
                break;
            case 225:
                k1 = 100;
                break;
            case 226:
                k1 = 229;
                break;
            case 227:
                k1 = 92;
                break;
            case 228:
                k1 = 251;
                break;
            case 229:
                k1 = 81;
                break;
            case 230:
                k1 = 21;
                break;
            case 231:
                k1 = 105;
                break;
            case 232:
                k1 = 152;
                break;
            case 233:
                k1 = 108;
                break;
            case 234:
                k1 = 25;
                break;
            case 235:
                k1 = 209;
                break;
            case 236:
                k1 = 128;
                break;
            case 237:
                k1 = 45;
                break;
            case 238:
                k1 = 97;
                break;
            case 239:
                k1 = 246;
                break;
            case 240:
                k1 = 129;
                break;
            case 241:
                k1 = 7;
                break;
            case 242:
                k1 = 123;
                break;
            case 243:
                k1 = 125;
                break;
            case 244:
                k1 = 156;
                break;
            case 245:
                k1 = 181;
                break;
            case 246:
                k1 = 164;
                break;
            case 247:
                k1 = 239;
                break;
            case 248:
                k1 = 112;
                break;
            case 249:
                k1 = 57;
                break;
            case 250:
                k1 = 185;
                break;
            case 251:
                k1 = 218;
                break;
            case 252:
                k1 = 47;
                break;
            case 253:
                k1 = 202;
                break;
            case 254:
                k1 = 205;
                break;
            default:
                k1 = 5;
                break;
        }
        // The low and high bytes of s2, each reduced by k1 modulo 256, seed two independent keys.
        // The adjustment below brings negative differences back into the range 0 to 255.
        int k2 = (s2 & 255) - k1;
        if (k2 < 0) {
            k2 += 256;
        }
        int k3 = ((s2 & 65535) >>> 8) - k1;
        if (k3 < 0) {
            k3 += 256;
        }
        // Even positions use one key and odd positions the other. After each character is decoded,
        // its key is rotated right by three bits within a byte and XORed with that character, so
        // each result depends on every earlier character at the same parity.
        for (int i = 0; i < enc.length; i++) {
            if (i % 2 == 0) {
                enc[i] ^= k2;
                k2 = ((k2 >>> 3 | k2 << 5) ^ enc[i]) & 255;
            }
            else {
                enc[i] ^= k3;
                k3 = ((k3 >>> 3 | k3 << 5) ^ enc[i]) & 255;
            }
        }
        // The decoded string is interned and cached, so later calls with the same slot return the
        // same instance.
        DECRYPTED[tableIndex] = new String(enc).intern();
        return DECRYPTED[tableIndex];
    }
}
