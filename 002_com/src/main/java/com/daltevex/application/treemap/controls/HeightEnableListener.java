/*
 * Relays each change of the selected height variable to the settings panel, which enables the
 * maximum-height slider only for a colorable variable.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class HeightEnableListener implements SingleSelectionListener {
        final TreeMapSettingsPanel panel;

        HeightEnableListener(TreeMapSettingsPanel settingsPanel) {
            panel = settingsPanel;
        }

        public void selectionChanged(SingleSelectionEvent event) {
            panel.updateMaxHeightEnabled();
        }
    }
