/*
 * Supplies the component that a range slider uses as its painter: a horizontal bar chart of the
 * given histogram, tied to the range model passed in at construction.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.application.treemap.presentation.implementation.BarChartPanel;
import com.daltevex.application.treemap.presentation.implementation.Orientation;
import com.daltevex.histogram.HistogramModel;
import com.daltevex.range.RangeModel;
import com.daltevex.slider.ComponentFactory;
import com.daltevex.slider.view.RangeSlider;

import java.awt.Component;

class HistogramFactory implements ComponentFactory {
    HistogramFactory(final RangeSliderPanel rangeSliderPanel, final RangeModel rangeModel) {
        // The same range model that RangeSliderPanel gives its spinners and slider, so the chart
        // follows edits to the range.
        range = rangeModel;
    }

    public Component create(final RangeSlider rangeSlider, final HistogramModel histogram) {
        if (histogram != null) {
            final BarChartPanel chartPanel = new BarChartPanel(Orientation.HORIZONTAL);
            chartPanel.setDoubleBuffered(false);
            chartPanel.setData(histogram);
            chartPanel.setRange(range);
            return chartPanel;
        } else {
            // Without a histogram no painter component is built, and the slider receives null.
            return null;
        }
    }

    private final RangeModel range;
}
