/*
 * Makes the selection cover the range model's whole minimum-to-maximum span by passing those two
 * limits back through setRange as start and end.
 */
package com.daltevex.slider.model;

class ModelUpdater implements Updatable {
  private final RangeSliderModel model;

  ModelUpdater(RangeSliderModel model) {
    this.model = model;
  }

  public void update() {
      model.setRange(this, model.rangeModel.getMinimum(), model.rangeModel.getMaximum());
  }
}
