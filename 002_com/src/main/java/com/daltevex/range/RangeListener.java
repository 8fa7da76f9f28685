/*
 * Callback that DefaultRangeModel invokes synchronously after a range change.
 */
package com.daltevex.range;

public interface RangeListener {

    void rangeChanged(RangeEvent event);

}
