/*
 * Contract for a numeric range with listeners. Each setter takes a source object, which
 * DefaultRangeModel passes into the RangeEvent it sends to registered listeners.
 */
package com.daltevex.range;

/**
 * A range consisting of a minimum, maximum, value and extent.
 */
public interface RangeModel {

    double getValue();

    void setValue(Object source, double newValue);

    void setValueAndExtent(Object source, double newValue, double newExtent);

    double getExtent();

    void setExtent(Object source, double newExtent);

    double getMinimum();

    double getMaximum();

    void setMinimumAndMaximum(Object source, double newMinimum, double newMaximum);

    void addRangeListener(RangeListener listener);

    void removeRangeListener(RangeListener listener);

}
