/*
 * Holds a fixed array of VAL values behind the ByteStream interface; count starts at the array
 * length and only removeDuplicates lowers it, while the array keeps its size.
 */
package com.fenvedex.core;

/**
 * An array of VAL values that never grows.
 */
public final class ValueArray2 extends ByteStream {
    public static final ByteStream EMPTY = new ValueArray2();
    
    private final VAL[] values;
    
    public ValueArray2(VAL... values) {
        super(values.length);
        this.values= values;
    }
    
    @Override
    public VAL get(long idx) {
        return values[(int)idx];
    }
    
    @Override
    public int estimateMemory() {
        int len = 24;
        // Estimates the size of one element from the first, middle and last values. With count 4
        // and sizes 10, 30 and 20 at indexes 0, 2 and 3, the estimate is 24 + 20 * 4 = 104.
        if (count > 0) len += (values[0].estimateSize() + values[(int)(count/2)].estimateSize() + values[(int)(count-1)].estimateSize()) / 3 * (int)count; 
        return len;
    }

    /**
     * Removes duplicates.
     */
    @Override
    public void removeDuplicates() {
        // Expects PairValue elements sorted so that equal ones sit next to each other. In each run
        // that compares equal, one element is kept if all seconds match (compared with !=) and the
        // whole run is dropped otherwise; kept stretches are moved down in place. For example, A1,
        // B1, B1, C2 becomes A1, B1, C2, and A1, A2 becomes empty.
        int size = (int)count;
        if (size == 0) return;

        VAL[] values = this.values;
        
        PairValue pairValue = (PairValue)values[0];
        int start = 0, shift = 0;
        int i = 1; 
        while(i < size) {
            PairValue next = (PairValue)values[i];
            if (next.compareTo(pairValue) != 0) {
                pairValue = next;
                i++;
                continue;
            }

            // a new equal group has started
            int len = i - start - 1; 
            if (len > 0) {
                if (shift != start) System.arraycopy(values, start, values, shift, len);
                shift += len;
                start += len;
            }
            
            boolean different = next.getSecond() != pairValue.getSecond();
            boolean finished = ++i == size;
            while(!finished) {          // find end of group
                next = (PairValue)values[i];
                if (next.compareTo(pairValue) != 0) break;
                if (next.getSecond() != pairValue.getSecond()) different = true;
                finished = ++i == size;                
            }
            start = different ? i : i - 1;
        }
        
        if (shift != start) {
            int len = size - start;
            System.arraycopy(values, start, values, shift, len);
            count = shift + len;
            
        }
    }

}
