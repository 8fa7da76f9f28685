/*
 * Series whose elements each carry a long time; getMin and getMax give the earliest and latest
 * time.
 */
package com.daltevex.data.type.timeseries;

import com.daltevex.data.type.series.Series;

public interface TimeSeries extends Series {

    long timeAt(int i);

    long getMin();

    long getMax();

}
