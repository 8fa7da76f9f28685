/*
 * Creates a component for a range slider view and its histogram model.
 */
package com.daltevex.slider;

import com.daltevex.slider.view.RangeSlider;
import com.daltevex.histogram.HistogramModel;

import java.awt.Component;

public interface ComponentFactory {
  Component create(RangeSlider view, HistogramModel histogramModel);
}
