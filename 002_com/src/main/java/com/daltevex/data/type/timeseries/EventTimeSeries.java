/*
 * Time series whose elements are Event objects kept in a list, each supplying its own time through
 * getTime. The value class is the one the caller passes in, not one derived from the events.
 */
package com.daltevex.data.type.timeseries;

import java.util.ArrayList;
import java.util.List;

public final class EventTimeSeries implements TimeSeries {

    private final List events;

    /**
     * Sentinel bounds: min starts at Long.MAX_VALUE and max at Long.MIN_VALUE.
     */
    private Long min = Long.MAX_VALUE;

    private Long max = Long.MIN_VALUE;

    private final Class type;

    private List listeners = new ArrayList();

    private Event.Listener listener = new Event.Listener() {
    };

    public EventTimeSeries(Class type) {

        this.type = type;
        events = new ArrayList();
    }

    public Class getValueClass() {
        return type;
    }

    /**
     * The time is read from the event at position i.
     */
    public long timeAt(int i) {
        return ((Event) events.get(i)).getTime();
    }

    public Event eventAt(int i) {
        return (Event) events.get(i);
    }

    public int size() {
        return events.size();
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    public Object getElement(int i) {
        return eventAt(i);
    }

}
