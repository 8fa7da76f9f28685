package com.daltevex.interval;

/**
 * An event that is created when an interval is changing.
 */
public class IntervalEvent {
}
