package com.daltevex.data.type.timeseries;

/**
 * An event of an EventTimeSeries; the series orders its events by their time.
 */
public interface Event {

    long getTime();

    /**
     * Listens to an event of the series.
     */
    interface Listener {
    }

}
