/*
 * Restores the settings defaults of the panel's current controller when the reset button fires, so
 * a controller must already be set.
 */
package com.daltevex.application.treemap.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetDefaultsListener implements ActionListener {
        final TreeMapSettingsPanel panel;

        ResetDefaultsListener(TreeMapSettingsPanel settingsPanel) {
            panel = settingsPanel;
        }

        public void actionPerformed(ActionEvent actionEvent) {
            panel.controller.getSettings().applyDefaults();
        }
    }
