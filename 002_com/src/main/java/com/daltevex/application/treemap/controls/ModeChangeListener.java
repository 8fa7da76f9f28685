/*
 * Relays each rendering-selection change to the settings panel, which then shows the lighting
 * sliders only while the default rendering style is selected.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class ModeChangeListener implements SingleSelectionListener {
        final TreeMapSettingsPanel panel;

        ModeChangeListener(TreeMapSettingsPanel settingsPanel) {
            panel = settingsPanel;
        }

        public void selectionChanged(SingleSelectionEvent event) {
            panel.updateLightingVisibility();
        }
    }
