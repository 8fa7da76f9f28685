/*
 * Slider model listener that asks its panel to repaint on every model change.
 */
package com.daltevex.slider.view;

class RepaintListener implements SliderModelListener {

    final RangeSliderPanel panel;

    RepaintListener(RangeSliderPanel panel) {
        this.panel = panel;
    }

    public void modelChanged(SliderModelEvent e) {
        panel.repaint();
    }
}
