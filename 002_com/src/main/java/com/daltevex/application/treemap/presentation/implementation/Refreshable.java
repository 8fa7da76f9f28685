/*
 * A single callback, which IntervalSliderModel uses to reset its range when refreshed.
 */
package com.daltevex.application.treemap.presentation.implementation;

public interface Refreshable {

    public void refresh();
}
