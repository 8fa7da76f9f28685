/*
 * Recomputes the owning slider's rectangles and repaints it when the component is shown or
 * resized. Thumb positions and the track length depend on the current size.
 */
package com.daltevex.slider.view;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentResizeHandler extends ComponentAdapter {

    private final RangeSlider owner;

    ComponentResizeHandler(RangeSlider owner) {
        this.owner = owner;
    }

    public void componentShown(ComponentEvent e) {
        owner.layoutComponents();
        owner.repaint();
    }


    public void componentResized(ComponentEvent e) {
        owner.layoutComponents();
        owner.repaint();
    }
}
