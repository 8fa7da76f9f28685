/*
 * A Series that can report its smallest and largest elements as Numbers.
 */
package com.daltevex.data.type.series;

public interface NumericalSeries extends Series {
    public Number getMinNumber();
    public Number getMaxNumber();
}
