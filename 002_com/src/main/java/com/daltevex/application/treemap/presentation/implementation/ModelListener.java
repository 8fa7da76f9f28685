/*
 * Forwards each change of the wrapped interval to the slider model's listeners. The
 * SliderModelEvent has this listener as its source, carries the current start and end, and uses
 * zero for the last two values.
 */
package com.daltevex.application.treemap.presentation.implementation;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.slider.view.SliderModelEvent;

class ModelListener implements IntervalListener {

    final IntervalSliderModel sliderModel;

    ModelListener(IntervalSliderModel sliderModel) {
        this.sliderModel = sliderModel;
    }

    public void intervalChanged(final IntervalEvent evt) {
        sliderModel.notifyListeners(new SliderModelEvent(sliderModel.asSliderModel(), this, sliderModel.getStart(), sliderModel.getEnd(), 0.0, 0.0));
    }


}
