/*
 * Commits the outcome of the popup's file chooser to the panel. An approve command stores the
 * chooser's selected File. A null or any other command re-sets the panel's current selected
 * object, which leaves the value as it was.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

class FileChooserActionListener implements ActionListener {
    FileChooserActionListener(FileChooserComponent chooserPanel) {
        this.panel = chooserPanel;
    }

    public void actionPerformed(ActionEvent ae) {
        boolean skipChecks = ComboPopupPanel.skipChecks;
        final String command = ae.getActionCommand();
        if (skipChecks || command == null) {
            panel.setSelectedObject(panel.getSelectedObject());
            return;
        }
        if (skipChecks || ae.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
            panel.setSelectedObject(panel.chooser.getSelectedFile());
            return;
        }
        else {
            panel.setSelectedObject(panel.getSelectedObject());
        }
    }

    final FileChooserComponent panel;
}
