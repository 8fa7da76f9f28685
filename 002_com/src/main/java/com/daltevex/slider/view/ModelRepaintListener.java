/*
 * Recomputes the owning slider's rectangles before repainting whenever its model reports a change,
 * so painting uses the new positions.
 */
package com.daltevex.slider.view;

class ModelRepaintListener implements SliderModelListener {

    private final RangeSlider owner;

    ModelRepaintListener(RangeSlider owner) {
      this.owner = owner;
    }

    public void modelChanged(SliderModelEvent evt) {
        owner.layoutComponents();
        owner.repaint();
    }

}
