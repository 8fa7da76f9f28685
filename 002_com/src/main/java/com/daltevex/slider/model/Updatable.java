/*
 * Callback with no arguments; RangeSliderModel.refresh runs its update.
 */
package com.daltevex.slider.model;

public interface Updatable {

    void update();

}
