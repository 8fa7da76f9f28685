/*
 * Commits the scrolling chooser panel's file choice. On approve, the selected object becomes the
 * absolute path string of the chooser's selected file, in line with the String type that
 * ScrollFileComboBox sets. A null or other command re-sets the current selected object unchanged.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

class ScrollChooserActionListener implements ActionListener {
    ScrollChooserActionListener(ScrollChooserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ae) {
        boolean skipChecks = ComboPopupPanel.skipChecks;
        String command = ae.getActionCommand();
        if (skipChecks || command == null) {
            panel.setSelectedObject(panel.getSelectedObject());
            return;
        }
        if (skipChecks || ae.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
            panel.setSelectedObject(panel.chooser.getSelectedFile().getAbsolutePath());
            return;
        } else {
            panel.setSelectedObject(panel.getSelectedObject());
        }
    }

    final ScrollChooserPanel panel;
}
