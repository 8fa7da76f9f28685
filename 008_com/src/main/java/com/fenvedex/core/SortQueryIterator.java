/*
 * Drains a source cursor into a temporary store, sorts the stored rows and replays them, with each
 * hasNext copying the next sorted row back into the target registers. open must precede hasNext,
 * and close releases the source, the callback node, the registers and the buffers. A TableIterator
 * source pushes rows through forEach into applyValue, while other cursors are pulled in a loop.
 * Both paths run the optional callback before each row is read.
 */
package com.fenvedex.core;

import java.util.Comparator;

/**
 * Used for sorting values and entities in a query iterator.
 * 
 */
public final class SortQueryIterator extends AbstractQuery implements Cursor2, Comparator, ClassLike {
    private final int regCount;
    private final boolean[] ascending;
    private final Cursor2 source;
    private final ClassLike sourceCallback;
    private TempStore sortBuffer;
    private ByteStream sorted;
    private long position, size;
    private final RegisterValues target;

    public SortQueryIterator(final Cursor2 source, final REG[] regs,
            final boolean[] ascending, final RegisterValues target, final ClassLike sourceCallback,
            final Config config) {
        super(config);
        this.source = source;
        this.sourceCallback = sourceCallback;
        this.regCount = regs.length;
        this.ascending = ascending;
        this.target = target;
    }

    public void open() {
        sortBuffer = new TempStore(config, this, "SortQueryItr_");
        
        if (source instanceof TableIterator) {
            ((TableIterator) source).forEach(this);
        } else {
            source.open();
            final Cursor2 itr = source;
            if (sourceCallback != null) {
                while (itr.hasNext()) {
                    sourceCallback.applyValue(null);
                    sortBuffer.add(target.read());
                }
            } else {
                while (itr.hasNext())
                    sortBuffer.add(target.read());
            }
        }
        
        sorted = sortBuffer.sort();
        position = 0L;
        // Resetting position and size starts the replay at the first sorted row.
        size = sorted.size();
    }
    
    /**
     * Adds the current value to the sort buffer.
     */
    public void applyValue(final Object data) {
        if (sourceCallback != null) {
            sourceCallback.applyValue(null);
        }
        sortBuffer.add(target.read());
    }
    
    public boolean hasNext() {
        if (position >= size) return false;
        // A true result means the target registers already hold the next row.
        target.write(sorted.get(position++));
        return true;
    }

    public final void close() {
        source.close();
        if (sourceCallback instanceof QueryNode)
            ((QueryNode) sourceCallback).close();
        target.clear();
        // Both buffers are null-checked, so close also works when open never ran.
        if (sorted != null)
            sorted.close();
        sorted = null;
        if (sortBuffer != null) {
            sortBuffer.dispose();
            sortBuffer = null;
        }
    }
    
    /**
     * Called from the sort algorithm to compare two values. 
     */
    public int compare(final Object obj1, final Object obj2) {
        final VAL v1 = (VAL) obj1;
        final VAL v2 = (VAL) obj2;
        if (v1 instanceof ValueArray) {
            final VAL[] arr1 = ((ValueArray) v1).getValues();
            final VAL[] arr2 = ((ValueArray) v2).getValues();
            int c;
            // Columns are compared in order and the first difference decides, and a true ascending
            // flag negates the natural comparison. Example: flags {true} with rows 1 and 2 give c
            // = -1 and a result of 1.
            for (int i = 0; i < regCount; i++) {
                if ((c = arr1[i].compareTo(arr2[i])) != 0)
                    return ascending[i] ? -c : c;
            }
            return 0;
        } else {
            // A plain value uses only the first flag.
            return ascending[0] ? v2.compareTo(v1) : v1.compareTo(v2);
        }
    }
    
}
