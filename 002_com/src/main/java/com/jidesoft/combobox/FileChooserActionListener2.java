/*
 * Turns folder chooser action events into the panel's value: an approved selection stores the
 * chosen File, and any other command re-applies the current value.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileChooserActionListener2 implements ActionListener {
    final FileChooserPanel panel;

    FileChooserActionListener2(FileChooserPanel panel) {
        this.panel=panel;
    }

    public void actionPerformed(ActionEvent e) {
        boolean flag = ComboPopupPanel.flag;
        String command = e.getActionCommand();
        // A null command cannot be compared with equals, so it is handled first by re-setting the
        // current value and returning.
        if (!flag && command == null) {
            panel.setValue(panel.getValue());
            return;
        }
        command=e.getActionCommand();
        if (command.equals("ApproveSelection")) {
            panel.setValue(panel.fileChooser.getSelectedFile());
            if (!flag) return;
        }
        panel.setValue(panel.getValue());
    }
}
