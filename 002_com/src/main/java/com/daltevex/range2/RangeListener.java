/*
 * Called on listeners registered through Range.addListener whenever that range changes.
 */
package com.daltevex.range2;

public interface RangeListener {

    public void onRangeChanged(RangeChangeEvent e);

}
