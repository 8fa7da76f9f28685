/*
 * Writes the width spinner's value into the controller's size, keeping the old height, on each
 * change made while the settings panel's updatingSize flag is clear, and prints the event to
 * standard error.
 */
package com.daltevex.application.treemap.controls;

import java.awt.Dimension;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WidthChangeListener implements ChangeListener {

    final TreeMapSettingsPanel settings;

    WidthChangeListener(TreeMapSettingsPanel settings) {
        this.settings = settings;
    }

    public void stateChanged(ChangeEvent e) {
        if (!settings.updatingSize) {
            final Dimension oldSize = settings.controller.getSize();
            final Dimension newSize = new Dimension(((Number) settings.sizeWidthSpinner.getValue()).intValue(), oldSize.height);

            settings.controller.setSize(newSize);
            System.err.println(e);
        }
    }
}
