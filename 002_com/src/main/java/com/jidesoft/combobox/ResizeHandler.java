/*
 * Relayouts the date combo box when a component is resized, normally only when the combo box
 * reports that a relayout is needed.
 */
package com.jidesoft.combobox;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Relayouts the {@link com.jidesoft.combobox.DateComboBox} when a component is resized.
 */
class ResizeHandler extends ComponentAdapter {

    final DateComboBox owner;

    ResizeHandler(DateComboBox g) {
        owner = g;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // With the shared invalidState flag set, relayout happens on every resize.
        if (!ComboPopupPanel.invalidState && !owner.shouldRelayout()) {
            return;
        }
        owner.relayout();
    }
}
