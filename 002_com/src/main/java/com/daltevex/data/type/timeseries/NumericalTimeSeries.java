/*
 * Marker subtype of TimeSeries with no extra methods; the smoothing classes cast its elements to
 * Number.
 */
package com.daltevex.data.type.timeseries;

public interface NumericalTimeSeries extends TimeSeries {
    
}
