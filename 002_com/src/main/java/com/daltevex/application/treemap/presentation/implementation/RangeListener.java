/*
 * The refresh handler resets the slider model's selection to the whole from..to range. For
 * example, from 0 to 50 gives start 0 and extent 50.
 */
package com.daltevex.application.treemap.presentation.implementation;

class RangeListener implements Refreshable {

    final IntervalSliderModel sliderModel;

    RangeListener(IntervalSliderModel sliderModel) {
        this.sliderModel = sliderModel;
    }

    public void refresh() {
        sliderModel.setRange(this, sliderModel.model.getFrom(), sliderModel.model.getTo());
    }
}
