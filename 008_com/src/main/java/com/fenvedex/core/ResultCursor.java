/*
 * Feeds the values of an input register into an output register one at a time, optionally flushing
 * each one to a sink variable. open inspects the input once and picks a source: a single
 * ChangeRecord, a fetch trace holding one or many values, or a Java object turned into an array.
 * fetchNext adds the next value to the output and, with repeat set and a sink present, keeps going
 * until the sink is full or the values run out. close releases both registers.
 */
package com.fenvedex.core;

import com.fenvedex.spi.OType;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class ResultCursor implements Cursor2 {

    final Register input;
    final Variable sink;
    private final Register output;
    private final boolean repeat;
    
    private FetchTrace valueSet;
    
    private boolean mapValues; // Skip map keys
    
    /**
     * Holds either one ChangeRecord or an array; elements are read through
     * java.lang.reflect.Array, so primitive arrays work as well.
     */
    private Object values;
    
    // Position in array
    private int position;
    
    // Number of values
    private int count;
    
    
    public ResultCursor(final Variable sink, final Register output, final Register input, final boolean repeat) {
        
        this.sink = sink;
        this.output = output;
        
        this.input = input;
        if (this.input.needsBuffer()) this.output.clearBuffer();
        
        this.repeat = repeat;
    }
    
    
    public void open() {
    
        final Value value = input.getValue();
        if (value instanceof ChangeRecord) { // Optimize single-object case
            values = value;
            position = 0;
            count = 1;
            
        } else {
            
            if (input.hasTrace()) {
                valueSet = input.getTrace();
        
                if (valueSet != null) {
                    final OType type = input.getOType();
                    // A multi-valued trace holds count values that are read in order; map traces
                    // alternate key and value, so fetchNext skips one value before each.
                    if (type.isMulti()) {
                        position = 0;
                        count = valueSet.size();
                        mapValues = type.isMap();
                        
                    } else { // Single value, handled in fetchNext()
                        // Position -1 marks a single traced value, which fetchNext copies from the
                        // input register itself.
                        position = -1;
                        count = 1;
                    }
                }
                
            } else
                valueSet = null;

            if (valueSet == null) {
                
                final Object object = input.getObject();

                // A null object yields an empty array, so the first fetchNext returns false.
                if (object == null)
                    values = TypeHelper.EMPTY_OBJECTS;

                else if (object instanceof Collection)
                    values = ((Collection) object).toArray();
                
                else if (object instanceof Map)
                    values = ((Map) object).values().toArray();
                
                // array - object is the array
                else if (object.getClass().isArray())
                    values = object;
                    
                // Singleton collection
                else
                    values = new Object[] { object };
                
                position = 0;
                count = Array.getLength(values);
            }
        }
    }
    
    
    public boolean fetchNext() {
        
        //--------------------------------------------------
        // Try set all values from the list
        //--------------------------------------------------
        
        do {
            if (position >= count)
                return false;

            // One ChangeRecord or NullValue2
            if (values instanceof ChangeRecord || values == NullValue2.INSTANCE)
                output.add((Value) values);
                
            // Values or objects
            else {
                
                if (valueSet != null) {

                    if (mapValues)
                        ValueUtil.skipValues(valueSet, 1); // Skip key
                    
                    // For a single value position is -1: the register is copied, position is reset
                    // to 0 and then incremented to 1, so the next call meets count 1 and returns
                    // false.
                    if (position >= 0)
                        output.addTrace(valueSet);
                            
                    else {
                        output.addRegister(input);
                        position = 0; // Repeat single
                    }
                        
                // All objects conversion done for the array and collection at open()
                } else {
                    final Object object = Array.get(values, position);
                    
                    if (object instanceof ChangeRecord)
                        output.add((ChangeRecord) object);
                        
                    else
                        output.addValue(object);
                }
            }

            //--------------------------------------------------
            // Flush to the sink
            //--------------------------------------------------
            
            if (sink != null) { // If no sink then return only one instance
                // Only non-null values are flushed; without a sink the loop always ends after one
                // value.
                final Value value = output.getValue();
                
                if (value != null && !value.isNull())
                    sink.flush();
            }

            position++;
            
        } while (repeat && sink != null && !sink.isFull());
        
        return true;
    }
    
    
    public final void close() {
        
        // Releases both registers and drops the trace and the value array.
        output.release();
        input.release();
        valueSet = null;
        values = null;
    }
}
