/*
 * Abstract base holding a value class and a delegate numerical series for subclasses; it
 * implements no series methods itself.
 */
package com.daltevex.data.type.timeseries;

public abstract class ProxyNumericalTimeSeries implements NumericalTimeSeries {

    private final Class type;

    private final NumericalTimeSeries delegate;

    public ProxyNumericalTimeSeries(Class type, NumericalTimeSeries delegate) {

        this.type = type;
        this.delegate = delegate;

    }
}
