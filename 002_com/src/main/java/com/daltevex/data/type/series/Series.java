/*
 * A read-only indexed sequence of elements with a declared element class; valid indexes run from 0
 * to size() minus one.
 */
package com.daltevex.data.type.series;

public interface Series {
    public Class getValueClass();
    public Object getElement(int index);
    public int size();    
}
