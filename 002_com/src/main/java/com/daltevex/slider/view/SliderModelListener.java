/*
 * Callback for slider-model changes; RangeSliderModel.fireEvent calls modelChanged on every added
 * listener in order.
 */
package com.daltevex.slider.view;

public interface SliderModelListener {

    public void modelChanged(SliderModelEvent e);

}
