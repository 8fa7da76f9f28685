/*
 * Every slider model event makes the FilterPanel given at construction run applyFilters. The
 * event's content is not inspected, so any change reruns all filters.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.slider.view.SliderModelEvent;
import com.daltevex.slider.view.SliderModelListener;

class RangeChangeListener implements SliderModelListener {

    RangeChangeListener(final RangeSliderPanel rangeSliderPanel, final FilterPanel listener) {
        panel = rangeSliderPanel;
        this.listener = listener;
    }

    public void modelChanged(final SliderModelEvent sliderModelEvent) {
        listener.applyFilters();
    }

    private final RangeSliderPanel panel;
    private final FilterPanel listener;
}
