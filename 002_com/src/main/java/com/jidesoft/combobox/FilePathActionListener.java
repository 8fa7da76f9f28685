/*
 * Turns folder chooser action events into the panel's value, storing an approved selection as an
 * absolute path String rather than a File.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilePathActionListener implements ActionListener {
    final FilePathPanel panel;

    FilePathActionListener(FilePathPanel panel) {
        this.panel=panel;
    }

    public void actionPerformed(ActionEvent e) {
        boolean flag = ComboPopupPanel.flag;
        String command = e.getActionCommand();
        if (!flag && command == null) {
            panel.setValue(panel.getValue());
            return;
        }
        command=e.getActionCommand();
        // Approval stores the absolute path and returns; any other command falls through and
        // re-applies the current value.
        if (command.equals("ApproveSelection")) {
            panel.setValue(panel.fileChooser.getSelectedFile().getAbsolutePath());
            if (!flag) return;
        }
        panel.setValue(panel.getValue());
    }
}
