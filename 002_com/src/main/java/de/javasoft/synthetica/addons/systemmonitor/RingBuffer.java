/*
 * A fixed-size circular buffer that keeps the most recent objects and can be resized while keeping
 * the newest ones; each access synchronizes on the array.
 */
package de.javasoft.synthetica.addons.systemmonitor;

import java.util.ArrayList;
import java.util.List;

class RingBuffer {

    /**
     * Slot for the next put. Once the buffer has wrapped, it also marks the oldest entry.
     */
    private int index;
    private Object[] buffer;

    public RingBuffer(int size){
        buffer = new Object[size];
    }

    public void put(Object o){
        synchronized(buffer){
            buffer[index] = o;
            index = calcNextIndex(index, buffer.length);
        }
    }

    /**
     * A null at index means the buffer has not wrapped yet, so only slots 0 to index-1 are
     * returned; otherwise all slots are returned from oldest to newest.
     */
    public List getValues(){
        List vals;
        synchronized(buffer){
            vals = new ArrayList(buffer.length);
            if(buffer[index]==null){
                for(int i=0; i<index; i++){
                    vals.add(buffer[i]);
                }
            } else {
                int curr = index;
                for(int i=0; i<buffer.length; i++){
                    vals.add(buffer[curr]);
                    curr = calcNextIndex(curr, buffer.length);
                }
            }
        }

        return vals;
        
    }

    /**
     * Copies the newest entries backwards into the new array. Example: shrinking a full size-4
     * buffer with index 1 to size 2 copies slot 0 and then slot 3 into new slots 1 and 0, and
     * index becomes 0.
     */
    public void setSize(int size){
        synchronized(buffer){
            Object[] newBuffer = new Object[size];
            int oldCount, n, o;
            o = calcPrevIndex(index, buffer.length);
            if(buffer[index]==null){
                n = Math.min(index, size);
                oldCount = n;
                // Before the buffer wraps, the newest entry sits at index-1, so copying starts
                // there; an empty buffer gives -1 and copies nothing.
                n = Math.min(newBuffer.length-1, index-1);
            } else {
                oldCount = Math.min(buffer.length, size);
                n = Math.min(newBuffer.length-1, buffer.length-1);
            }
            index = calcNextIndex(n, newBuffer.length);

            // copy the newest entries backwards into the new buffer
            for(int j=oldCount;j>0;j--){
                newBuffer[n] = buffer[o];
                o = calcPrevIndex(o, buffer.length);
                n = calcPrevIndex(n, newBuffer.length);
            }
            buffer = newBuffer;
        }
    }

    public int getSize(){
        return buffer.length;
    }

    private int calcNextIndex(int curr, int length){
        curr++;
        if(curr>=length) curr = 0;
        return curr;
    }

    private int calcPrevIndex(int curr, int length){
        curr--;
        if(curr<0) curr = length-1;
        return curr;
    }
}
