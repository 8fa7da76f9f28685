/*
 * Refreshes the panel's width and height spinners from the controller's current size whenever the
 * controller reports a state change.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.render.TreeMapEvent;
import com.daltevex.render.StateChangeListener;

class SizeUpdateListener implements StateChangeListener {
        final TreeMapSettingsPanel panel;

        SizeUpdateListener(TreeMapSettingsPanel settingsPanel) {
            panel = settingsPanel;
        }

        public void stateChanged(TreeMapEvent event) {
            panel.updateSizeFields();
        }
    }
