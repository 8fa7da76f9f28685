/*
 * Relays each selection change it receives to the settings panel, which then shows the border
 * section only while the flat rendering style is selected.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class BorderVisibilityListener implements SingleSelectionListener {
        final TreeMapSettingsPanel panel;

        BorderVisibilityListener(TreeMapSettingsPanel settingsPanel) {
            panel = settingsPanel;
        }

        public void selectionChanged(SingleSelectionEvent event) {
            panel.updateBorderVisibility();
        }
    }
